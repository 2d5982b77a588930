/*
 * Builds the string-keyed request parameter maps the app sends to its server and wraps a few
 * shared UI and storage actions. Most builders read the member and user ids from the DataInfo held
 * by GlobalApplication, the device id from Utility.getUniqueID, and Constant.appID, then put them
 * under fixed keys. Some methods read or reset state that other screens share through
 * GlobalApplication: login/payment flags, the cached reply and subscription lists, and the home
 * menu map. Others pass work to DBOpenHelper for the local subscription table and play-hit checks,
 * to RequestJson for the play-hit request, to Toast for user messages, and to startActivity for
 * the login screen and URI-based intents.
 */
package evbevan.zroad.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds no state of its own beyond the context and the application it reaches through it, so any
 * number of instances can be made; all of them read and write the same GlobalApplication data.
 */
public class Library {

	/**
	 * Used for the device id, DBOpenHelper lookups, toasts and the application cast in the
	 * constructor.
	 */
	Context context 						= null;
	GlobalApplication globalApplication 	= null;
	
	public Library (Context context) {
		this.context   			   			= context;
		// The application context must be a GlobalApplication, or this cast throws
		// ClassCastException when the object is built.
		this.globalApplication 		   		= (GlobalApplication) context.getApplicationContext();
	}

	/**
	 * fcm_YN defaults to "Y" and is replaced only by a trimmed, non-blank value from DataInfo. The
	 * token prefers DataInfo's value and falls back to the "fcmToken" entry of the device config
	 * map, which getNullConvert passes through before use. The device id is supplied by the caller
	 * here rather than read from Utility.
	 */
	public HashMap<String, String> getInfoParameter(String deviceId, String mode) {

		DataInfo dataInfo 							= globalApplication.getDataInfo();
		String fcmTokenId 							= Utility.getNullConvert(globalApplication.getDeviceConfigMap().get("fcmToken"));

		String fcm_YN 								= "Y";
		if (dataInfo.getFcm_YN() != null && !dataInfo.getFcm_YN().trim().equalsIgnoreCase("")) {
			fcm_YN 		 							= dataInfo.getFcm_YN().trim();
		} 

		String fcmToken 							= "";
		if (dataInfo.getFcmToken() != null && !dataInfo.getFcmToken().equalsIgnoreCase("")) {
			fcmToken 								= dataInfo.getFcmToken();
		} else {
			fcmToken 								= fcmTokenId;
		}

		// mem_id, app_id, user_id, device_id, fcm_token, fcm_YN, google_server_key, device_kind, mode
		HashMap<String, String> infoParams 			= new HashMap<>();
		// DataInfo's member and user ids must be non-null, because they are trimmed before being
		// stored.
		infoParams.put("mem_id", 					dataInfo.getMemId().trim());
		infoParams.put("app_id", 					String.valueOf(Constant.appID));
		infoParams.put("user_id", 					dataInfo.getUserId().trim());	
		infoParams.put("device_id", 				deviceId.trim()); 
		infoParams.put("fcm_token", 				fcmToken.trim()); 
		infoParams.put("fcm_YN", 					fcm_YN); 
		infoParams.put("google_server_key", 		"YOUR_GOOGLE_SERVER_KEY"); 
		infoParams.put("device_kind", 				"Android"); 
		infoParams.put("mode", 						mode); 

		return infoParams;
	}

	/**
	 * Both credentials and the device id are trimmed, so userId and userPassword must not be null;
	 * mem_id is stored as DataInfo returns it, without trimming.
	 */
	public HashMap<String, String> getLoginParameter(String userId, String userPassword) {

		DataInfo dataInfo 							= globalApplication.getDataInfo();
		Utility utility 							= new Utility();

		HashMap<String, String> loginParams 		= new HashMap<String, String>();
		loginParams.put("mem_id", 					dataInfo.getMemId()); 
		loginParams.put("app_id", 					String.valueOf(Constant.appID));
		loginParams.put("device_id", 				utility.getUniqueID(context).trim()); 
		loginParams.put("device_kind", 				"Android"); 
		loginParams.put("user_id", 					userId.trim()); 
		loginParams.put("user_password", 			userPassword.trim()); 

		return loginParams;
	}

	/**
	 * Writes one state string into every tab slot and into the left-menu slot, so each screen
	 * later sees the same login/payment change; gotoInitializePage reads the left-menu value back.
	 */
	public void setLoginOutPaymentState(String state) {

		// TabMenu Loop
		for (int i = 0; i < globalApplication.getTabMenuFragmentLoginPaymentStateArrayList().size(); i++) {
			// set keeps the list length and each tab's index; an empty list leaves only the
			// left-menu slot updated.
			globalApplication.getTabMenuFragmentLoginPaymentStateArrayList().set(i, state);
		}
		// LeftMenu
		globalApplication.setLeftMenuFragmentLoginPaymentState(state);
	}

	/**
	 * Starts LoginActivity by an explicit component named from the app package plus
	 * ".LoginActivity", passing fromWhere inside a Bundle under the extra
	 * "FROM_WHERE_LOGIN_INFORMATION". activity is used when non-null; otherwise fragmentActivity
	 * must be non-null.
	 */
	public  void openLoginActivity(String fromWhere, Activity activity, FragmentActivity fragmentActivity) {

		Utility utility 							= new Utility(context);
		Intent intent 								= new Intent();
		intent.setComponent 						(new ComponentName(utility.getAppPackageName(),
				utility.getAppPackageName() + ".LoginActivity"));

		Bundle bundle 								= new Bundle();
		bundle.putString							("fromWhere",fromWhere);
		intent.putExtra								("FROM_WHERE_LOGIN_INFORMATION",bundle);

		if (activity !=null) {

			activity.startActivity(intent); //LoginActivity 열기
			// The transition override follows startActivity so that it applies to the launch just
			// made.
			activity.overridePendingTransition(R.anim.activity_show_from_left_to_right, R.anim.activity_no_x_animation);
		} else {

			fragmentActivity.startActivity(intent); //LoginActivity 열기
			fragmentActivity.overridePendingTransition(R.anim.activity_show_from_left_to_right, R.anim.activity_no_x_animation);
		}
	}

	/**
	 * Acts only when the left-menu state is "Login" or "Logout" (any case). In both cases it
	 * clears the state first and redraws the home menu from the home map's menuType, menId and
	 * menuUrl. Any other value, including "", does nothing, so a second call after a redraw is a
	 * no-op.
	 */
	public void gotoInitializePage(MainActivity activity) {

		if (globalApplication.getLeftMenuFragmentLoginPaymentState().equalsIgnoreCase("Login")) {

			// Clearing before the redraw means the state is consumed once per login or logout.
			globalApplication.setLeftMenuFragmentLoginPaymentState("");
			activity.drawMenuFragmentBroker(globalApplication.getHomeMap().get("menuType"),
					globalApplication.getHomeMap().get("menId"), globalApplication.getHomeMap().get("menuUrl"), "");

		} else if (globalApplication.getLeftMenuFragmentLoginPaymentState().equalsIgnoreCase("Logout")) {

			globalApplication.setLeftMenuFragmentLoginPaymentState("");
			activity.drawMenuFragmentBroker(globalApplication.getHomeMap().get("menuType"),
					globalApplication.getHomeMap().get("menId"), globalApplication.getHomeMap().get("menuUrl"), "");
		}
	}

	/**
	 * Carries only the member id, app id and the caller's flg value.
	 */
	public HashMap<String, String> getPaymentAuthParameter(String flg) {

		DataInfo dataInfo 							= globalApplication.getDataInfo();

		HashMap<String, String> payAuthParams 		= new HashMap<String, String>();
		payAuthParams.put("mem_id", 				dataInfo.getMemId()); 
		payAuthParams.put("app_id", 				String.valueOf(Constant.appID));
		payAuthParams.put("flg", 					flg); 

		return payAuthParams;
	}

	/**
	 * The caller's key is sent under "med_key" next to this device's id.
	 */
	public HashMap<String, String> getUserPaymentDeviceAuthParameter(String key) {

		DataInfo dataInfo 							= globalApplication.getDataInfo();
		Utility utility 							= new Utility();

		HashMap<String, String> payDeviceAuthParams = new HashMap<String, String>();
		payDeviceAuthParams.put("mem_id", 			dataInfo.getMemId()); 
		payDeviceAuthParams.put("app_id", 			String.valueOf(Constant.appID));
		payDeviceAuthParams.put("device_id", 		utility.getUniqueID(context).trim()); 
		payDeviceAuthParams.put("med_key", 			key); 

		return payDeviceAuthParams;
	}

	/**
	 * The only builder here without app_id; it sends just the member id with the given ip and
	 * connection type.
	 */
	public HashMap<String, String> getRegisterDeviceParameter(String ip, String connectType) {

		DataInfo dataInfo 							= globalApplication.getDataInfo();

		// mem_id, ip, connect_type
		HashMap<String, String> deviceParams 		= new HashMap<String, String>();
		deviceParams.put("mem_id", 					dataInfo.getMemId()); 
		deviceParams.put("ip", 						ip); 
		deviceParams.put("connect_type", 					connectType); 

		return deviceParams;
	}

	/**
	 * Uses camelCase keys, unlike the snake_case builders above, and applies the same FCM opt-in
	 * default and token fallback as getInfoParameter. nickname, userId and userPassword are
	 * trimmed and so must be non-null; the device id comes from Utility rather than a parameter.
	 */
	public HashMap<String, String> getUserInfoParameter(String nickname, String userId, String userPassword, String mode) {

		DataInfo dataInfo 							= globalApplication.getDataInfo();

		String fcmTokenId 							= Utility.getNullConvert(globalApplication.getDeviceConfigMap().get("fcmToken"));
		String fcm_YN 								= "Y";
		if (dataInfo.getFcm_YN() != null && !dataInfo.getFcm_YN().trim().equalsIgnoreCase("")) {
			fcm_YN 		 							= dataInfo.getFcm_YN().trim();
		} 

		String fcmToken 							= "";
		if (dataInfo.getFcmToken() != null && !dataInfo.getFcmToken().equalsIgnoreCase("")) {
			fcmToken 								= dataInfo.getFcmToken();
		} else {
			fcmToken 								= fcmTokenId;
		}

		Utility utility 							= new Utility();

		// appId, nickName, userId, userPassword, deviceId, fcmToken, fcmYn, googleServerKey, deviceKind, mem_id, mode
		HashMap<String, String> userParams 			= new HashMap<String, String>();
		userParams.put("appId", 					String.valueOf(Constant.appID));
		userParams.put("nickName", 					nickname.trim()); 
		userParams.put("userId", 					userId.trim()); 
		userParams.put("userPassword", 				userPassword.trim()); 
		userParams.put("deviceId", 					utility.getUniqueID(context).trim()); 
		userParams.put("fcmToken", 					fcmToken.trim()); 
		userParams.put("fcmYn", 					fcm_YN); 
		userParams.put("googleServerKey", 			"YOUR_GOOGLE_SERVER_KEY"); 
		userParams.put("deviceKind", 				"Android"); 
		userParams.put("mem_id", 					dataInfo.getMemId()); 
		userParams.put("mode", 						mode); 

		return userParams;
	}
	
	/**
	 * Same map shape as getUserInfoParameter without a password, with the user id taken from
	 * DataInfo instead of a parameter.
	 */
	public HashMap<String, String> getNicknameUpdateParameter(String nickname, String mode) {

		DataInfo dataInfo 							= globalApplication.getDataInfo();

		String fcmTokenId 							= Utility.getNullConvert(globalApplication.getDeviceConfigMap().get("fcmToken"));
		String fcm_YN 								= "Y";
		if (dataInfo.getFcm_YN() != null && !dataInfo.getFcm_YN().trim().equalsIgnoreCase("")) {
			fcm_YN 		 							= dataInfo.getFcm_YN().trim();
		} 

		String fcmToken 							= "";
		if (dataInfo.getFcmToken() != null && !dataInfo.getFcmToken().equalsIgnoreCase("")) {
			fcmToken 								= dataInfo.getFcmToken();
		} else {
			fcmToken 								= fcmTokenId;
		}

		Utility utility 							= new Utility();

		// appId, nickName, userId, deviceId, fcmToken, fcmYn, googleServerKey, deviceKind, mem_id, mode
		HashMap<String, String> userParams 			= new HashMap<String, String>();
		userParams.put("appId", 					String.valueOf(Constant.appID));
		userParams.put("nickName", 					nickname.trim()); 
		userParams.put("userId", 					dataInfo.getUserId().trim()); 
		userParams.put("deviceId", 					utility.getUniqueID(context).trim()); 
		userParams.put("fcmToken", 					fcmToken.trim()); 
		userParams.put("fcmYn", 					fcm_YN); 
		userParams.put("googleServerKey", 			"YOUR_GOOGLE_SERVER_KEY"); 
		userParams.put("deviceKind", 				"Android"); 
		userParams.put("mem_id", 					dataInfo.getMemId()); 
		userParams.put("mode", 						mode); 

		return userParams;
	}

	/**
	 * YN and modeSetting are stored exactly as given, with no trimming or default.
	 */
	public HashMap<String, String> getInfoFcmYnParameter(String modeSetting, String YN) {

		DataInfo dataInfo 							= globalApplication.getDataInfo();

		// app_id, mem_id, mode, fcmYn
		HashMap<String, String> fcmYnParams 		= new HashMap<String, String>();
		fcmYnParams.put("app_id", 					String.valueOf(Constant.appID));
		fcmYnParams.put("mem_id", 					dataInfo.getMemId()); 
		fcmYnParams.put("mode", 					modeSetting); 
		fcmYnParams.put("fcmYn", 					YN); 

		return fcmYnParams;
	}

	/**
	 * Identifies the caller only by device id, not by member id.
	 */
	public HashMap<String, String> getLoadBannerParameter(String imgIdentity) {

		Utility utility 							= new Utility();

		// app_id, device_id, img_identity
		HashMap<String, String> homeParams 			= new HashMap<String, String>();
		homeParams.put("app_id", 					String.valueOf(Constant.appID));
		homeParams.put("device_id", 				utility.getUniqueID(context).trim()); 
		homeParams.put("img_identity", 				imgIdentity); 

		return homeParams;
	}

	/**
	 * The content id is sent under "now_con_id" together with the play direction; parentCategoryId
	 * is not placed in the map.
	 */
	public HashMap<String, String> getAodContentParameter(String menId, String conId, String playDirection, String parentCategoryId) {

		DataInfo dataInfo 								= globalApplication.getDataInfo();

		// men_id, mem_id, now_con_id, play_direction
		HashMap<String, String> contentParams 				= new HashMap<String, String>();
		contentParams.put("app_id", 					String.valueOf(Constant.appID));
		contentParams.put("men_id", 					menId); 
		contentParams.put("mem_id", 					dataInfo.getMemId()); 
		contentParams.put("now_con_id", 					conId); 
		contentParams.put("play_direction", 						playDirection); 

		return contentParams;
	}
	
	/**
	 * Sends only the app, menu and member ids; parentCategoryId is not placed in the map.
	 */
	public HashMap<String, String> getContentsListParameter(String menId, String parentCategoryId) {

		DataInfo dataInfo 								= globalApplication.getDataInfo();
		
		// app_id, men_id, mem_id
		HashMap<String, String> contentListParams 				= new HashMap<String, String>();
		contentListParams.put("app_id", 					String.valueOf(Constant.appID));
		contentListParams.put("men_id", 					menId); 
		contentListParams.put("mem_id", 					dataInfo.getMemId()); 
		
		return contentListParams;
	}

	/**
	 * The categoryId argument is sent under the key "con_id".
	 */
	public HashMap<String, String> getVodHorizontalVerticalContentsListParameter(String menId, String categoryId, String parentCategoryId) {

		DataInfo dataInfo 								= globalApplication.getDataInfo();
		
		HashMap<String, String> contentListParams 				= new HashMap<String, String>();
		contentListParams.put("app_id", 					String.valueOf(Constant.appID));
		contentListParams.put("men_id", 					menId); 
		contentListParams.put("con_id", 					categoryId); 
		contentListParams.put("mem_id", 					dataInfo.getMemId()); 
		
		return contentListParams;
	}

	/**
	 * Carries no member or device id, only app id, menu id and mode.
	 */
	public HashMap<String, String> getScheduleLiveParameter(String menId, String mode) {

		//men_id, mode
		HashMap<String, String> liveParams 				= new HashMap<String, String>();
		liveParams.put("app_id", 					String.valueOf(Constant.appID));
		liveParams.put("men_id", 					menId); 
		liveParams.put("mode", 						mode); 
		
		return liveParams;
	}

	/**
	 * Identifies one scheduled broadcast by start date, start time and broadcast number, all
	 * passed through unchanged.
	 */
	public HashMap<String, String> getScheduleLiveContentParameter(String menId, String startDate, String startTime, String broadNo, String mode) {

		DataInfo dataInfo 							= globalApplication.getDataInfo();

		//men_id, mem_id, start_date, start_time, broad_no, mode
		HashMap<String, String> liveParams 				= new HashMap<String, String>();
		liveParams.put("app_id", 					String.valueOf(Constant.appID));
		liveParams.put("men_id", 					menId); 
		liveParams.put("mem_id", 					dataInfo.getMemId()); 
		liveParams.put("start_date", 				startDate); 
		liveParams.put("start_time", 				startTime); 
		liveParams.put("broad_no", 					broadNo); 
		liveParams.put("mode", 						mode); 
		
		return liveParams;
	}

	/**
	 * Same three keys as getScheduleLiveParameter.
	 */
	public HashMap<String, String> getAodLiveParameter(String menId, String mode) {

		//men_id, mode
		HashMap<String, String> aodLiveParams 		= new HashMap<String, String>();
		aodLiveParams.put("app_id", 				String.valueOf(Constant.appID));
		aodLiveParams.put("men_id", 				menId); 
		aodLiveParams.put("mode", 					mode); 
		
		return aodLiveParams;
	}
	
	/**
	 * Same three keys as getScheduleLiveParameter and getAodLiveParameter.
	 */
	public HashMap<String, String> getLiveParameter(String menId, String mode) {

		//men_id, mode
		HashMap<String, String> liveParams 			= new HashMap<String, String>();
		liveParams.put("app_id", 					String.valueOf(Constant.appID));
		liveParams.put("men_id", 					menId); 
		liveParams.put("mode", 						mode); 
		
		return liveParams;
	}

	/**
	 * The nickname comes from getNicknameInstance and the page size from Constant.replyItemCount.
	 * recent_reply_id and content are trimmed and must be non-null; getLastReplyId returns ""
	 * rather than null, so its result can be passed here directly.
	 */
	public HashMap<String, String> getReplyParameter(String menId, String conId, String recent_reply_id, String content, String mode, String reply_id) {

		DataInfo dataInfo 							= globalApplication.getDataInfo();
		Utility utility 							= new Utility();

		// men_id, con_id, user_id, user_nickname, device_id, record_count, last_reply_id, contents, mem_id, mode, reply_id
		HashMap<String, String> replyParams 		= new HashMap<String, String>();
		replyParams.put("app_id", 						String.valueOf(Constant.appID));
		replyParams.put("men_id", 					menId); 
		replyParams.put("con_id", 					conId); 
		replyParams.put("user_id", 					dataInfo.getUserId().trim());
		replyParams.put("user_nickname", 			getNicknameInstance().trim());
		replyParams.put("device_id", 				utility.getUniqueID(context).trim()); 
		replyParams.put("record_count", 			String.valueOf(Constant.replyItemCount)); 
		replyParams.put("last_reply_id", 				recent_reply_id.trim()); 
		replyParams.put("contents", 					content.trim()); 
		replyParams.put("mem_id", 					dataInfo.getMemId()); 
		replyParams.put("mode", 					mode); 
		replyParams.put("reply_id", 				reply_id); 

		return replyParams;
	}

	/**
	 * "reply" (any case) selects the reply list; every other value selects the my-page reply list.
	 * Returns the id of the list's last element, or "" when the list is empty.
	 */
	public String getLastReplyId(String gubun) {

		ArrayList<DataReplyList> arrayList 			= null;

		if (gubun.equalsIgnoreCase("reply")) {
			arrayList 								= globalApplication.getDataReplyArrayList();
		} else {
			arrayList 								= globalApplication.getDataMyPageReplyArrayList();
		}

		if (arrayList.size() > 0) {
			return arrayList.get(arrayList.size() - 1).getReplyId(); 
		} else {
			return ""; 
		}
	}


	/**
	 * Compares against the member id, not the user id, ignoring case. An empty user_id never
	 * matches, so with user_id "" and memId "" the result is false.
	 */
	public boolean isMyReply(String user_id) {

		DataInfo dataInfo 										= globalApplication.getDataInfo();
		
		boolean myReply 										= false;
		
		if (!user_id.equalsIgnoreCase("") && user_id.equalsIgnoreCase(dataInfo.getMemId())) {
			
			myReply 											= true;
		}
		
		return myReply;
	}

	/**
	 * recordCount must be non-null, since it is tested with equalsIgnoreCase before the fallback
	 * applies.
	 */
	public HashMap<String, String> getMySubscribeParameter(String menId, String recordCount, String lastSubscribeId, String mode, String subscribeId) {

		DataInfo dataInfo 							= globalApplication.getDataInfo();
		Utility utility 							= new Utility();

		// An empty recordCount falls back to the subscription page size.
		recordCount 								= (recordCount.equalsIgnoreCase("")) ? String.valueOf(Constant.subscribeItemCount) : recordCount;

		// men_id, user_id, device_id, record_count, last_subscribe_id, mem_id, mode, subscribe_id
		HashMap<String, String> mySubParams 		= new HashMap<String, String>();
		mySubParams.put("app_id", 					String.valueOf(Constant.appID));
		mySubParams.put("men_id", 					menId); 
		mySubParams.put("user_id", 					dataInfo.getUserId().trim());
		mySubParams.put("device_id", 				utility.getUniqueID(context).trim()); 
		mySubParams.put("record_count", 			recordCount); 
		mySubParams.put("last_subscribe_id", 		lastSubscribeId); 
		mySubParams.put("mem_id", 					dataInfo.getMemId()); 
		mySubParams.put("mode", 					mode); 
		mySubParams.put("subscribe_id", 			subscribeId); 

		return mySubParams;
	}

	/**
	 * Returns the last cached subscription's id, or "" when the my-page subscription list is
	 * empty.
	 */
	public String getLastSubscribeId() {

		ArrayList<DataMyPageSubscribeList> arrayList = globalApplication.getDataMyPageSubscribeArrayList();

		if (arrayList.size() > 0) {
			return arrayList.get(arrayList.size() - 1).getSubscribeId(); 
		} else {
			return ""; 
		}
	}

	/**
	 * The mode is fixed to "FULL_LIST", so callers pass nothing.
	 */
	public HashMap<String, String> getMySubscribeAllParameter() {

		DataInfo dataInfo 							= globalApplication.getDataInfo();

			// mem_id, mode
		HashMap<String, String> mySubAllParams 		= new HashMap<String, String>();
		mySubAllParams.put("app_id", 				String.valueOf(Constant.appID));
		mySubAllParams.put("mem_id", 				dataInfo.getMemId()); 
		mySubAllParams.put("mode", 					"FULL_LIST"); 

		return mySubAllParams;
	}

	/**
	 * Sends no member or device id, only the menu id, subscription id, mode and opt-in flag.
	 */
	public HashMap<String, String> getFcmChangeParameter(String menId, String mode, String subId, String fcm_YN) {

		// men_id, mode, sub_id, fcm_YN
		HashMap<String, String> fcmChaParams 		= new HashMap<String, String>();
		fcmChaParams.put("app_id", 					String.valueOf(Constant.appID));
		fcmChaParams.put("men_id", 					menId); 
		fcmChaParams.put("mode", 					mode); 
		fcmChaParams.put("sub_id", 					subId); 
		fcmChaParams.put("fcm_YN", 					fcm_YN); 

		return fcmChaParams;
	}

	/**
	 * An empty menId skips the database and returns "". Otherwise it reads the sub_id column of
	 * subscribe_table for that menu id from DBOpenHelper.
	 */
	public String getSubscribeIdOfMenIdFromDb(String menId) {

		String subscribeId 							= "";
		if (!menId.equalsIgnoreCase("")) {

			subscribeId 							= DBOpenHelper.getInstance(context).queryData("subscribe_table", menId, "sub_id");
		}
		return subscribeId;
	}

	/**
	 * An empty menId writes nothing, so rows are never keyed by "".
	 */
	public void insertToSubscribeTable(String menId, String subscribeId) {

		if (!menId.equalsIgnoreCase("")) {

			DBOpenHelper.getInstance(context).insertToSubscribeTable(menId, subscribeId);
		}
	}

	public void deleteFromSubscribeTable(String subId) {

		if (!subId.equalsIgnoreCase("")) {

			// Deletes subscribe_table rows whose sub_id matches; the "Integer" argument is passed
			// on to DBOpenHelper with the value.
			DBOpenHelper.getInstance(context).deleteData("subscribe_table", "sub_id", subId, "Integer");
		}
	}

	/**
	 * The mode comes from his_id: "0" gives WRITE, and any other value, "" included, gives DELETE.
	 * For example, conId "" and his_id "0" produce con_id "0" and mode WRITE, while his_id "15"
	 * produces DELETE. his_id is not itself sent.
	 */
	public HashMap<String, String> getFavoriteParameter(String menId, String conId, String his_id) {

		DataInfo dataInfo 							= globalApplication.getDataInfo();

		// men_id, con_id, mem_id, mode
		HashMap<String, String> favoriteParams 		= new HashMap<String, String>();
		
		// An empty content id is normalised to "0"; conId must not be null.
		conId 										= (conId.equalsIgnoreCase("")) ? "0" : conId;

		String mode 								= "";
		if (his_id.equalsIgnoreCase("0")) {

			mode 									= "WRITE"; // 즐겨찾기요청
		} else {
			
			mode 									= "DELETE"; // 즐겨찾기 해제요청
		}
		
		favoriteParams.put("app_id", 				String.valueOf(Constant.appID));
		favoriteParams.put("men_id", 				menId); 
		favoriteParams.put("con_id", 				conId); 
		favoriteParams.put("mem_id", 				dataInfo.getMemId()); 
		favoriteParams.put("mode", 					mode); 

		return favoriteParams;
	}

	public HashMap<String, String> getPlayHitParameter(String menId, String conId) {

		// Same empty-to-"0" rule as getFavoriteParameter.
		conId 										= (conId.equalsIgnoreCase("")) ? "0" : conId;

		// men_id, con_id
		HashMap<String, String> playHitParams 		= new HashMap<String, String>();
		playHitParams.put("app_id", 				String.valueOf(Constant.appID));
		playHitParams.put("men_id", 				menId); 
		playHitParams.put("con_id", 				conId); 

		return playHitParams;
	}

	/**
	 * Sends the play-hit update only when DBOpenHelper.isHitApply allows it for this menu/content
	 * pair, tagged "PlayHit" with mode "UPDATE". The result listener is set on every call,
	 * including calls that send nothing, and its callback ignores the result.
	 */
	public void playHit(String menId, String conId, RequestJson requestJson) {

		// 1. 재생 히트 요청 가능 여부 확인
		boolean check 								= DBOpenHelper.getInstance(context).isHitApply(menId, conId);
		
		// 2. 조건에 맞을시 재생 히트 요청
		if (check) {
			
			// *** 재생 히트 요청
			String url 								= "http://cms.example/api/app_proc/hits_proc";

			// The parameters come from getPlayHitParameter, so an empty conId goes out as "0".
			HashMap<String, String> params 			= getPlayHitParameter(menId, conId);

			requestJson.requestWithParameterAndFetchData(url, "PlayHit", "UPDATE", params, true);
		}
		
		requestJson.setOnRequestPlayHitResultListener(new RequestJson.OnRequestPlayHitResultListener() {
			
			@Override
			public void requestPlayHitResult(String sResult, String play_remain_time) {
				// 결과는 사용하지 않음
			}
		});
	}
	
	/**
	 * A logged-in user gets their user id as nickname. Otherwise it is "Guest", with the last four
	 * characters of the device id appended when that id is non-empty. For example, device id
	 * "a1b2c3d4" gives "Guestc3d4". A non-empty device id shorter than four characters makes
	 * substring throw.
	 */
	public String getNicknameInstance() {

		Utility utility 							= new Utility();
		String uniqueID 							= utility.getUniqueID(context);

		DataInfo dataInfo 							= globalApplication.getDataInfo();
		
		String	nickname 							= "Guest";
		
		if (dataInfo.getUserId().equalsIgnoreCase("")) {
			
			if (!uniqueID.equalsIgnoreCase("")) {
				
				nickname 							= "Guest" + uniqueID.substring(uniqueID.length() - 4, uniqueID.length());
				
			}
			
		} else {
			
			nickname 								= dataInfo.getUserId();
		}
		
		return nickname;
	}
	
	/**
	 * Chooses a message by gubun, then mode, then result, all compared ignoring case. Combinations
	 * not listed show no toast, so callers can pass every outcome without filtering. Most messages
	 * are short; login failure, ended-content and download-error messages use LENGTH_LONG.
	 */
	public void showToastMessage(String gubun, String mode, String result) {
		
		//Favorite
		if (gubun.equalsIgnoreCase("Favorite")) {
			
			if (result.equalsIgnoreCase("OK")) {
				
				// Both Favorite branches show the same text, whatever the result.
				Toast.makeText(context, "" , Toast.LENGTH_SHORT).show();
				
			} else {
				
				Toast.makeText(context, "" , Toast.LENGTH_SHORT).show();
			}
		
		//Reply	
		} else if (gubun.equalsIgnoreCase("Reply")) {
			
			//댓글 새로고침 댓글 더보기
			if (mode.equalsIgnoreCase("UPDATE") || mode.equalsIgnoreCase("MORE")) {
				
				// For refresh or load-more, only an empty result produces a message; success is
				// silent.
				if (result.equalsIgnoreCase("NODATA")) {
					
					Toast.makeText(context, "댓글이 없습니다." , Toast.LENGTH_SHORT).show();
				}
				
			//댓글 작성	
			} else if (mode.equalsIgnoreCase("WRITE_UPDATE")) {
				
				if (result.equalsIgnoreCase("OK")) {
					
					Toast.makeText(context, "댓글 쓰기가 완료되었습니다." , Toast.LENGTH_SHORT).show();
					
				} else {
					
					Toast.makeText(context, "댓글 쓰기시 오류가 발생하였습니다.\n다시 시도하여 주세요." , Toast.LENGTH_SHORT).show();
				}
				
			//댓글 삭제	
			} else if (mode.equalsIgnoreCase("DELETE_UPDATE")) {
				
				if (result.equalsIgnoreCase("OK")) {
					
					Toast.makeText(context, "댓글이 삭제되었습니다." , Toast.LENGTH_SHORT).show();
					
				} else {
					
					Toast.makeText(context, "댓글 삭제시 오류가 발생하였습니다.\n다시 시도하여 주세요." , Toast.LENGTH_SHORT).show();
				}
			}
			
			//MyPageSubscribe	
		} else if (gubun.equalsIgnoreCase("MyPageSubscribe")) {
			
			//내구독 새로고침 내구독 더보기
			if (mode.equalsIgnoreCase("UPDATE") || mode.equalsIgnoreCase("MORE")) {
				
				if (result.equalsIgnoreCase("NODATA")) {
					
					Toast.makeText(context, "내구독이 없습니다." , Toast.LENGTH_SHORT).show();
				}
				
				//내구독 작성	
			} else if (mode.equalsIgnoreCase("WRITE_UPDATE")) {
				
				if (result.equalsIgnoreCase("OK")) {
					
					Toast.makeText(context, "내구독으로 등록되었습니다." , Toast.LENGTH_SHORT).show();
					
				} else {
					
					Toast.makeText(context, "내구독 등록시 오류가 발생하였습니다.\n다시 시도하여 주세요." , Toast.LENGTH_SHORT).show();
				}
				
				//내구독 삭제	
			} else if (mode.equalsIgnoreCase("DELETE_UPDATE")) {
				
				if (result.equalsIgnoreCase("OK")) {
					
					Toast.makeText(context, "내구독이 삭제되었습니다." , Toast.LENGTH_SHORT).show();
					
				} else {
					
					Toast.makeText(context, "내구독 삭제시 오류가 발생하였습니다.\n다시 시도하여 주세요." , Toast.LENGTH_SHORT).show();
				}
				
				//내구독 삭제	
			} else if (mode.equalsIgnoreCase("DELETE")) {
				
				if (result.equalsIgnoreCase("OK")) {
					
					Toast.makeText(context, "내구독이 삭제되었습니다." , Toast.LENGTH_SHORT).show();
					
				} else {
					
					Toast.makeText(context, "내구독 삭제시 오류가 발생하였습니다.\n다시 시도하여 주세요." , Toast.LENGTH_SHORT).show();
				}
			}
			
		//Fcm	
		} else if (gubun.equalsIgnoreCase("Fcm")) {
			
			// The Fcm messages depend only on mode: WRITE announces opt-in, and every other mode
			// announces opt-out; result is not read.
			if (mode.equalsIgnoreCase("WRITE")) {
				
				Toast.makeText(context, "알림수신을 받습니다." , Toast.LENGTH_SHORT).show();
				
			} else {
				
				Toast.makeText(context, "알림수신을 해제합니다." , Toast.LENGTH_SHORT).show();
				
			}
		
		//InfoFcmYn	
		} else if (gubun.equalsIgnoreCase("InfoFcmYn")) {
			
			//업데이트
			if (mode.equalsIgnoreCase("UPDATE")) {
				
				// Only a "NO" result on UPDATE is reported, as a failure.
				if (result.equalsIgnoreCase("NO")) {
					
					Toast.makeText(context, "알림설정시 에러가 발생하였습니다.\n다시 시도하여 주세요." , Toast.LENGTH_SHORT).show();
					
				} 
			}
		
		//Share	
		} else if (gubun.equalsIgnoreCase("Share")) {
			
			// For both share targets, only a "NO" result shows a message, the one saying no app
			// can handle it.
			if (mode.equalsIgnoreCase("KAKAOTALK")) {
				
				if (result.equalsIgnoreCase("NO")) {
					
					Toast.makeText(context, "카카오톡 앱이 설치되어 있지 않습니다." , Toast.LENGTH_SHORT).show();
				}
				
			} else if (mode.equalsIgnoreCase("SMS")) {
				
				if (result.equalsIgnoreCase("NO")) {
					
					Toast.makeText(context, "메시지발송 앱이 없습니다." , Toast.LENGTH_SHORT).show();
				}
				
			} else if (mode.equalsIgnoreCase("Clipboard")) {
				
				// Only a successful clipboard copy is reported.
				if (result.equalsIgnoreCase("OK")) {
					
					Toast.makeText(context, "클립보드에 링크가 복사되었습니다." , Toast.LENGTH_SHORT).show();
				}
			}
		
		//Login	
		} else if (gubun.equalsIgnoreCase("Login")) {
			
			if (mode.equalsIgnoreCase("LOGIN_OK")) {
				
				Toast.makeText(context, "로그인 되었습니다." , Toast.LENGTH_SHORT).show();
				
			} else if (mode.equalsIgnoreCase("LOGIN_FAIL")) {
				
				Toast.makeText(context, "로그인에 실패하였습니다.\n아이디와 비밀번호를 확인하여 주십시요." , Toast.LENGTH_LONG).show();
				
			} else if (result.equalsIgnoreCase("JSON_ERROR")) {
				
				// This branch tests result, not mode, and is reached only when mode is neither
				// LOGIN_OK nor LOGIN_FAIL.
				Toast.makeText(context, "네트워크 오류가 발생했습니다.\n잠시 후 다시 시도해 주세요." , Toast.LENGTH_SHORT).show();
			}
		
		//Logout	
		} else if (gubun.equalsIgnoreCase("Logout")) {
			
			if (mode.equalsIgnoreCase("LOGOUT_OK")) {
				
				Toast.makeText(context, "로그아웃 되었습니다." , Toast.LENGTH_SHORT).show();
			}
		
		//EditText	
		} else if (gubun.equalsIgnoreCase("EditText")) {
			
			// Each EditText check reports only its failing value: "NO" for the letters-and-digits
			// rule, "YES" when a space or Korean text is found.
			if (mode.equalsIgnoreCase("NUMBER_ALPHABET")) {
				
				if (result.equalsIgnoreCase("NO")) {
					
					Toast.makeText(context, "아이디는 영문 및 숫자만 가능합니다." , Toast.LENGTH_SHORT).show();
				}
			
			} else if (mode.equalsIgnoreCase("SPACE")) {
				
				if (result.equalsIgnoreCase("YES")) {
					
					Toast.makeText(context, "닉네임 및 비밀번호는 공백문자가 허용되지 않습니다." , Toast.LENGTH_SHORT).show();
				}
			
			} else if (mode.equalsIgnoreCase("NOKOREAN")) {
				
				if (result.equalsIgnoreCase("YES")) {
					
					Toast.makeText(context, "한글은 허용되지 않습니다." , Toast.LENGTH_SHORT).show();
				}
			}
		
		//AodContent	
		} else if (gubun.equalsIgnoreCase("AodContent")) {
			
			if (mode.equalsIgnoreCase("PLAY_CONTENT")) {
				
				// Audio and video content share the same ended-content message on NO_DATA_FOUND.
				if (result.equalsIgnoreCase("NO_DATA_FOUND")) {
					
					Toast.makeText(context, "해당 컨텐츠는 서비스가 종료되었습니다.\n최신 컨텐츠부터 새롭게 만나보세요." , Toast.LENGTH_LONG).show();
				}
			}
		
		//VodContent	
		} else if (gubun.equalsIgnoreCase("VodContent")) {
			
			if (mode.equalsIgnoreCase("PLAY_CONTENT")) {
				
				if (result.equalsIgnoreCase("NO_DATA_FOUND")) {
					
					Toast.makeText(context, "해당 컨텐츠는 서비스가 종료되었습니다.\n최신 컨텐츠부터 새롭게 만나보세요." , Toast.LENGTH_LONG).show();
				}
			}
		
			//PdfView	
		} else if (gubun.equalsIgnoreCase("PdfView")) {
			
			//업데이트
			if (mode.equalsIgnoreCase("UPDATE")) {
				
				// Only a download error on UPDATE is reported.
				if (result.equalsIgnoreCase("DOWNLOADING_ERROR")) {
					
					Toast.makeText(context, "네트워크 에러가 발생하였습니다..\n네트워크 연결상태를 확인 후 다시 시도하여 주세요." , Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	public void openZoneplayerInFragment(Uri target, FragmentActivity fragmentActivity) {

		Utility utility 							= new Utility(context);
		
		final String SITE_IDENTIFY 					= "site-id";
		final String INFO_IDENTIFY 					= "info-url";
		final String DATA_IDENTIFY 					= "data";
		final String SITE_ID 						= "100";
		
		String infoUrl 								= Utility.getNullConvert(target.getQueryParameter(INFO_IDENTIFY));
		String data 								= Utility.getNullConvert(target.getQueryParameter(DATA_IDENTIFY));

		Uri.Builder builder = new Uri.Builder()
		.scheme								(target.getScheme())
		.authority							(target.getAuthority())
		.appendQueryParameter(SITE_IDENTIFY, 	SITE_ID)
		.appendQueryParameter(INFO_IDENTIFY, 	infoUrl)
		.appendQueryParameter(DATA_IDENTIFY, 	data);

		// Failures are only logged: an unparsable URI or no matching activity leaves the user on
		// the current screen with no message.
		try {
			
			// URI_INTENT_SCHEME lets parseUri read an intent: URI as well as a plain one, and the
			// BROWSABLE category matches activities that accept links.
			Intent intent = Intent.parseUri(builder.toString(), Intent.URI_INTENT_SCHEME);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.putExtra(Browser.EXTRA_APPLICATION_ID, utility.getAppPackageName());
			// Setting the package limits resolution to this app's own activities, and
			// EXTRA_APPLICATION_ID identifies this app as the sender.
			intent.setPackage(utility.getAppPackageName());
			fragmentActivity.startActivity(intent);

		} catch (ActivityNotFoundException e) {
			e.printStackTrace();

		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}
}
