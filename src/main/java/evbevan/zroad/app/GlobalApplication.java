/*
 * Holds app-wide state in the single Application instance of the process: configuration maps,
 * banner, category, menu, favorites, reply, subscription, AOD and VOD data, plus references to
 * live components. Each getter hands out the field itself rather than a copy, so screens and
 * services fill and read the same collections in place, and one caller's changes are seen by all.
 * Other classes reach it by casting getApplicationContext(), as ImageLoader does. None of the
 * accessors synchronize, so callers on different threads must coordinate their own access.
 */
package evbevan.zroad.app;

import java.util.ArrayList;
import java.util.HashMap;

import kr.ixtevio.lib.zoneplayer.IMGApplication;

/**
 * Android creates this class only if the manifest names it as the application, and the casts in
 * other classes depend on that.
 */
public class GlobalApplication extends IMGApplication {
	/**
	 * No setter exists for either config map, so callers add entries to the instance returned by
	 * the getter; both start empty.
	 */
	private HashMap<String, String> configMap = new HashMap<String, String>();
	private HashMap<String, String> deviceConfigMap = new HashMap<String, String>();
	/**
	 * Two banner lists are kept side by side, the full list and the valide list; both start empty
	 * and are filled by callers through their getters.
	 */
	private ArrayList<DataBannerList> bannerArrayList = new ArrayList<DataBannerList>();
	private ArrayList<DataBannerList> valideBannerArrayList = new ArrayList<DataBannerList>();
	private DataInfo dataInfo = new DataInfo();
	/**
	 * Stays null until setNowReachAbility is first called.
	 */
	private String nowReachAbility;
	
	/**
	 * These public fields have no accessors and stay null until some component assigns them, so
	 * readers must allow for null.
	 */
	public MainActivity mainActivity = null;
	public AodService aodService = null;
	
	private ArrayList<DataCategoryList> categoryArrayList = new ArrayList<DataCategoryList>();
	/**
	 * Maps a string key to its own list of menu entries; a key with no entry gives null from get,
	 * not an empty list.
	 */
	private HashMap<String, ArrayList<DataMenuList>> menuMap = new HashMap<String, ArrayList<DataMenuList>>();
	
	private ArrayList<DataFavoritesList> favoritesArrayList = new ArrayList<DataFavoritesList>();
	private ArrayList<DataReplyList> dataReplyArrayList = new ArrayList<DataReplyList>();
	
	/**
	 * Stays null until setReplyJson is called; replyJsonState starts at "INIT" and changes only
	 * through setReplyJsonState.
	 */
	private ReplyJson replyJson = null;
	private String replyJsonState = "INIT";
	
	private ArrayList<DataReplyList> dataMyPageReplyArrayList = new ArrayList<DataReplyList>();
	/**
	 * This is a separate state string for the MyPage reply list, and it also starts at "INIT".
	 */
	private String myPageReplyJsonState = "INIT";
	private ArrayList<DataMyPageSubscribeList> dataMyPageSubscribeArrayList = new ArrayList<DataMyPageSubscribeList>();
	
	private DataAodPlayerBanner dataAodPlayerBanner = new DataAodPlayerBanner();
	private ArrayList<DataAodPlayerBannerList> dataAodPlayerBannerArrayList = new ArrayList<DataAodPlayerBannerList>();
	private ArrayList<DataAodPlayerBannerList> valideAodPlayerBannerArrayList = new ArrayList<DataAodPlayerBannerList>();
	private ArrayList<String> aodContentIdArrayList = new ArrayList<String>();
	private ArrayList<DataAodContentList> aodContentArrayList = new ArrayList<DataAodContentList>();
	private DataAodProgram dataAodProgram = new DataAodProgram();
	
	private ArrayList<String> vodContentIdArrayList = new ArrayList<String>();
	private DataScheduleLive dataScheduleLive = new DataScheduleLive();
	private DataScheduleLiveContent dataScheduleLiveContent = new DataScheduleLiveContent();
	private ArrayList<DataVodContentList> vodContentArrayList = new ArrayList<DataVodContentList>();
	private DataVodProgram dataVodProgram = new DataVodProgram();
	private DataLiveVod dataLiveVod = new DataLiveVod();
	private DataLiveAod dataLiveAod = new DataLiveAod();
	
	private HashMap<String, String> homeMap = new HashMap<String, String>();
	
	/**
	 * Stays null until setMyPageActivity stores an activity.
	 */
	private MyPageActivity myPageActivity = null;
	
	/**
	 * Starts as an empty string rather than null, so callers can read it before any setter runs.
	 */
	private String customizedPermissionList = "";
	
	/**
	 * These two fields are public and also have getters and setters, so they can be changed either
	 * way.
	 */
	public ArrayList<String> tabMenuFragmentLoginPaymentStateArrayList = new ArrayList<String>();
	public String leftMenuFragmentLoginPaymentState = "";
	
	public HashMap<String, String> getConfigMap() {
		return configMap;
	}

	public HashMap<String, String> getDeviceConfigMap() {
		return deviceConfigMap;
	}
	
	public ArrayList<DataBannerList> getBannerArrayList() {
		return bannerArrayList;
	}
	
	public ArrayList<DataBannerList> getValideBannerArrayList() {
		return valideBannerArrayList;
	}

	public void setNowReachAbility(String nowReachAbility) {
		this.nowReachAbility = nowReachAbility;
	}
	
	public DataInfo getDataInfo() {
		return dataInfo;
	}

	public String getNowReachAbility() {
		return nowReachAbility;
	}

	public ArrayList<DataCategoryList> getCategoryArrayList() {
		return categoryArrayList;
	}

	public HashMap<String, ArrayList<DataMenuList>> getMenuMap() {
		return menuMap;
	}

	public ArrayList<DataFavoritesList> getFavoritesArrayList() {
		return favoritesArrayList;
	}

	public ArrayList<DataReplyList> getDataReplyArrayList() {
		return dataReplyArrayList;
	}
	/********************************************* ReplyJson *****************************************************/
	public void setReplyJson(ReplyJson replyJson) {
		this.replyJson = replyJson;
	}

	public ReplyJson getReplyJson() {
		return replyJson;
	}
	
	public void setReplyJsonState(String replyJsonState) {
		this.replyJsonState = replyJsonState;
	}

	public String getReplyJsonState() {
		return replyJsonState;
	}

	/**************************************** MyPage ************************************************************************/
	public ArrayList<DataReplyList> getDataMyPageReplyArrayList() {
		return dataMyPageReplyArrayList;
	}
	public void setMyPageReplyJsonState(String myPageReplyJsonState) {
		this.myPageReplyJsonState = myPageReplyJsonState;
	}
	
	public String getMyPageReplyJsonState() {
		return myPageReplyJsonState;
	}
	public ArrayList<DataMyPageSubscribeList> getDataMyPageSubscribeArrayList() {
		return dataMyPageSubscribeArrayList;
	}
	
	public DataAodPlayerBanner getDataAodPlayerBanner() {
		return dataAodPlayerBanner;
	}
	
	public ArrayList<DataAodPlayerBannerList> getDataAodPlayerBannerArrayList() {
		return dataAodPlayerBannerArrayList;
	}
	
	public ArrayList<DataAodPlayerBannerList> getValideAodPlayerBannerArrayList() {
		return valideAodPlayerBannerArrayList;
	}
	
	public ArrayList<String> getAodContentIdArrayList() {
		return aodContentIdArrayList;
	}
	
	public ArrayList<DataAodContentList> getAodContentArrayList() {
		return aodContentArrayList;
	}

	public DataAodProgram getDataAodProgram() {
		return dataAodProgram;
	}
	
	public ArrayList<String> getVodContentIdArrayList() {
		return vodContentIdArrayList;
	}
	
	public ArrayList<DataVodContentList> getVodContentArrayList() {
		return vodContentArrayList;
	}
	
	public DataVodProgram getDataVodProgram() {
		return dataVodProgram;
	}

	public DataScheduleLive getDataScheduleLive() {
		return dataScheduleLive;
	}
	
	public DataScheduleLiveContent getDataScheduleLiveContent() {
		return dataScheduleLiveContent;
	}
	
	public DataLiveVod getDataLiveVod() {
		return dataLiveVod;
	}

	public DataLiveAod getDataLiveAod() {
		return dataLiveAod;
	}
	
	public HashMap<String, String> getHomeMap() {
		return homeMap;
	}
	
	public MyPageActivity getMyPageActivity() {
		return myPageActivity;
	}
	
	public void setMyPageActivity(MyPageActivity myPageActivity) {
		this.myPageActivity = myPageActivity;
	}
	
	public ArrayList<String> getTabMenuFragmentLoginPaymentStateArrayList() {
		return tabMenuFragmentLoginPaymentStateArrayList;
	}
	
	/**
	 * Replaces the list object itself, so a reference obtained earlier from the getter keeps
	 * pointing at the old list.
	 */
	public void setTabMenuFragmentLoginPaymentStateArrayList(ArrayList<String> tabMenuFragmentLoginPaymentStateArrayList) {
		this.tabMenuFragmentLoginPaymentStateArrayList = tabMenuFragmentLoginPaymentStateArrayList;
	}

	public String getLeftMenuFragmentLoginPaymentState() {
		return leftMenuFragmentLoginPaymentState;
	}
	
	public void setLeftMenuFragmentLoginPaymentState(String leftMenuFragmentLoginPaymentState) {
		this.leftMenuFragmentLoginPaymentState = leftMenuFragmentLoginPaymentState;
	}
	public String getCustomizedPermissionList() {
		return customizedPermissionList;
	}
	
	public void setCustomizedPermissionList(String customizedPermissionList) {
		this.customizedPermissionList = customizedPermissionList;
	}
}
