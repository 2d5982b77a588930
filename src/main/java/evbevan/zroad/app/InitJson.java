/*
 * Downloads one JSON document from a URL on a background thread and spreads its contents across
 * the shared application state and the local database. The constructor empties the global data
 * lists, then starts FetchDataThread, which reads the whole response into one string and hands it
 * to dataArrange. dataArrange walks the root object's "app", "menu", "favorite" and "banners"
 * sections in that fixed order: app keys go into the global config map, menu and favorite entries
 * are filtered into one reused map and passed to the database helper, and banners become
 * DataBannerList objects appended to the global banner list. The outcome is reported only through
 * the static IntroActivity.initJsonState: "DOWNLOADING_DONE" once every section is stored, or
 * "DOWNLOADING_ERROR" on a network or JSON failure.
 */
package evbevan.zroad.app;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance does its work once, from its constructor; fetchData can start a second download
 * into the same shared collections.
 */
public class InitJson {
    /**
     * Address of the JSON document; the worker thread keeps its own copy of it.
     */
    String url;
    Context context;
    /**
     * Scratch list of the current JSON object's key names, shared by every section and cleared
     * before each object is read.
     */
    private ArrayList<String> objectKeyList = new ArrayList<>();
    /**
     * Scratch holder for the current key's value as text; null JSON values become "" before they
     * are stored anywhere.
     */
    private String tempObjectKeyValue = "";
    /**
     * Scratch map holding one menu or favorite entry at a time; it is handed to the database
     * helper and then reused for the next entry.
     */
    private HashMap<String, String> tempConfigMenu = new HashMap<>();

    /**
     * Banner being built while one element of "banners.list" is read; replaced with a new object
     * for each element.
     */
    private DataBannerList dataBannerList = null;
    private ArrayList<DataBannerImageList> dataBannerImageArrayList = null;


    /**
     * The application's shared config map, taken once in the constructor; app settings are written
     * into it key by key.
     */
    HashMap<String, String> configMap;
    GlobalApplication globalApplication;

    /**
     * Refers to the application's global banner list, so banners added here are visible through
     * GlobalApplication.
     */
    private ArrayList<DataBannerList> bannerArrayList = null;

    /**
     * The context must belong to an app whose Application class is GlobalApplication, or the cast
     * below throws ClassCastException.
     */
    public InitJson(Context context, String url) {
        this.context = context;
        this.url = url;

        globalApplication = (GlobalApplication) context.getApplicationContext();
        configMap = globalApplication.getConfigMap();

//        reset the current DATA
        globalApplication.getBannerArrayList().clear();
        // These lists are emptied before the download starts, so until it finishes they stay
        // empty. Of them, this class adds only to the banner list.
        globalApplication.getValideBannerArrayList().clear();
        globalApplication.getCategoryArrayList().clear();
        globalApplication.getFavoritesArrayList().clear();
        globalApplication.getDataReplyArrayList().clear();
        globalApplication.getAodContentIdArrayList().clear();
        globalApplication.getAodContentArrayList().clear();

        // Returns as soon as the thread is started; callers learn the result by reading
        // IntroActivity.initJsonState.
        fetchData();
    }

    /**
     * Each call starts a new thread that downloads and parses the document again.
     */
    public void fetchData() {
        FetchDataThread fetchDataThread = new FetchDataThread(url);
        fetchDataThread.start();
    }

    /**
     * Runs the blocking HTTP read off the caller's thread, then parses the text on the same worker
     * thread.
     */
    public class FetchDataThread extends Thread {
        String url;
        /**
         * Accumulates the response body; readLine drops the line breaks, so the lines are joined
         * with nothing between them.
         */
        String data = "";

        public FetchDataThread(String url) {
            this.url = url;
        }

        /**
         * MalformedURLException is a subclass of IOException, so its catch must come first to be
         * reached; both paths report the same error state.
         */
        public void run() {
            try {
                URL serverUrl = new URL(url);
                // Opening the connection and getInputStream perform the request; any I/O failure
                // jumps straight to the catch blocks and dataArrange never runs.
                HttpURLConnection urlConnection = (HttpURLConnection) serverUrl.openConnection();
                InputStream is = urlConnection.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                String line = "";
                while ((line = br.readLine()) != null) {
                    data += line;
                }
                br.close();
                urlConnection.disconnect();

                // Parsing begins only after the full body has been read and the connection
                // released.
                dataArrange();

            } catch (MalformedURLException e) {
                // Thrown by new URL when the string is not a valid URL, before any connection is
                // made.
                e.printStackTrace();
                handleErrorMessage();
            } catch (IOException e) {
                e.printStackTrace();
                handleErrorMessage();
            }
        }

        public void dataArrange() {
            // These three database calls run before the JSON is parsed, so they take effect even
            // when parsing later fails.
            DBOpenHelper dbOpenHelper = DBOpenHelper.getInstance(context);
            dbOpenHelper.initCategoryMenu();
            dbOpenHelper.deleteHit();
            dbOpenHelper.arrangeCustomizedPermission();

            try {
                // Text that is not a JSON object throws JSONException here, which the catch at the
                // end of this method turns into the error state.
                JSONObject root = new JSONObject(data);

                // Array App Config ------------------------------------------
                JSONArray jsonArrayApp = (JSONArray) root.get("app");
                // Every object in "app" writes into the same config map, so when two objects share
                // a key, the later one wins. For example, [{"ver":"1"},{"ver":"2"}] leaves ver =
                // "2".
                for(int i=0; i<jsonArrayApp.length(); i++){
                    JSONObject object = (JSONObject) jsonArrayApp.get(i);
                    // The key names are copied into a list first, so the value loop below works on
                    // a fixed set of names.
                    objectKeyList.clear();
                    Iterator<?> objectKeys = object.keys();
                    while(objectKeys.hasNext()){
                        String key = objectKeys.next().toString();
                        objectKeyList.add(key);
                    }

                    for(int p=0; p<objectKeyList.size(); p++){
                        // Keys come from object.keys(), so they are always present; isNull is true
                        // here only for an explicit JSON null.
                        if(object.isNull(objectKeyList.get(p))){
                            tempObjectKeyValue = ""; // GET KEY CONTENTS
                        } else {
                            // A number or boolean is read as its text.
                            tempObjectKeyValue = object.getString(objectKeyList.get(p)); // GET KEY CONTENTS
                        }

                        // Example: {"skin":null,"count":3} stores skin = "" and count = "3".
                        configMap.put(objectKeyList.get(p), tempObjectKeyValue);

                    }

                    objectKeyList.clear();
                }
                // Array App Config ------------------------------------------

                // Array Menu Config ------------------------------------------
                JSONArray jsonArrayMenu = (JSONArray) root.get("menu");
                // Menu entries are stored one by one, so if a later entry throws, the entries
                // before it are already in the database.
                for(int i=0; i<jsonArrayMenu.length(); i++){
                    JSONObject object = (JSONObject) jsonArrayMenu.get(i);
                    objectKeyList.clear();
                    // Clearing here keeps one entry's values from carrying into the next.
                    tempConfigMenu.clear();
                    Iterator<?> objectKeys = object.keys();
                    while(objectKeys.hasNext()){
                        String key = objectKeys.next().toString();
                        objectKeyList.add(key);
                    }

                    for(int p=0; p<objectKeyList.size(); p++) {

                        if(object.isNull(objectKeyList.get(p))){
                            tempObjectKeyValue = ""; // GET KEY CONTENTS
                        } else {
                            tempObjectKeyValue = object.getString(objectKeyList.get(p)); // GET KEY CONTENTS
                        }

                        // Only the names tested in this chain reach the database; a key that
                        // matches none of them is read and then ignored.
                        if (objectKeyList.get(p).equals("men_id")) { // Menu ID
                            // tempConfigMenu is one map reused for every menu and favorite entry,
                            // cleared before each one, so a key missing from this object is
                            // stored as "". Keys not in this list are dropped.
                            tempConfigMenu.put(objectKeyList.get(p), tempObjectKeyValue);

                        } else if (objectKeyList.get(p).equals("cate_name")) { // Category Name
                            tempConfigMenu.put(objectKeyList.get(p), tempObjectKeyValue);

                        } else if (objectKeyList.get(p).equals("cate_color")) { // Category Color
                            tempConfigMenu.put(objectKeyList.get(p), tempObjectKeyValue);

                        } else if (objectKeyList.get(p).equals("cate_url")) { // Category Image
                            tempConfigMenu.put(objectKeyList.get(p), tempObjectKeyValue);

                        } else if (objectKeyList.get(p).equals("men_level")) { // Level
                            tempConfigMenu.put(objectKeyList.get(p), tempObjectKeyValue);

                        } else if (objectKeyList.get(p).equals("menu_name")) { // Menu Name
                            tempConfigMenu.put(objectKeyList.get(p), tempObjectKeyValue);

                        } else if (objectKeyList.get(p).equals("menu_basic")) { // Menu Basicness
                            tempConfigMenu.put(objectKeyList.get(p), tempObjectKeyValue);

                        } else if (objectKeyList.get(p).equals("menu_type")) { // Menu Type
                            tempConfigMenu.put(objectKeyList.get(p), tempObjectKeyValue);

                        } else if (objectKeyList.get(p).equals("menu_board_type")) { // Menu Opening Type
                            tempConfigMenu.put(objectKeyList.get(p), tempObjectKeyValue);

                        } else if (objectKeyList.get(p).equals("menu_move_url")) { // Move URL if Web
                            tempConfigMenu.put(objectKeyList.get(p), tempObjectKeyValue);

                        } else if (objectKeyList.get(p).equals("menu_cate")) { // Category ID
                            tempConfigMenu.put(objectKeyList.get(p), tempObjectKeyValue);

                        } else if (objectKeyList.get(p).equals("menu_order")) { // Menu Order
                            tempConfigMenu.put(objectKeyList.get(p), tempObjectKeyValue);

                        } else if (objectKeyList.get(p).equals("menu_favorite")) { // Favorite Possible
                            // In the menu section these three favorite fields are always stored as
                            // "", whatever the JSON holds; the favorite section below keeps their
                            // real values.
                            tempConfigMenu.put(objectKeyList.get(p), "");

                        } else if (objectKeyList.get(p).equals("menu_favorite_use")) { // isFavorite
                            tempConfigMenu.put(objectKeyList.get(p), "");

                        } else if (objectKeyList.get(p).equals("menu_favorite_order")) { // Favorite Order
                            tempConfigMenu.put(objectKeyList.get(p), "");

                        } else if (objectKeyList.get(p).equals("menu_img")) { // Menu Image (WEB)
                            tempConfigMenu.put(objectKeyList.get(p), tempObjectKeyValue);
                        } else if (objectKeyList.get(p).equals("menu_board_comment")) { // Menu Comment
                            tempConfigMenu.put(objectKeyList.get(p), tempObjectKeyValue);
                        } else if (objectKeyList.get(p).equals("file_type")) { // Menu file type
                            tempConfigMenu.put(objectKeyList.get(p), tempObjectKeyValue);
                        }
                    }
                    // This runs once per menu object, with this object's values only.
                    dbOpenHelper.insertCategoryMenuFromJson(tempConfigMenu);
                    // Emptied after each object as well as before it, so no key names linger
                    // between sections.
                    objectKeyList.clear();
                }
                // Array Menu Config ------------------------------------------

                // Array Favorite Menu Config ------------------------------------------
                JSONArray jsonArrayFavorite = (JSONArray) root.get("favorite");
                // The favorite section has no "menu_basic" branch, so that key is never stored
                // from a favorite entry.
                for(int i=0; i<jsonArrayFavorite.length(); i++){
                    JSONObject object = (JSONObject) jsonArrayFavorite.get(i);
                    objectKeyList.clear();
                    tempConfigMenu.clear();
                    Iterator<?> objectKeys = object.keys();
                    while(objectKeys.hasNext()){
                        String key = objectKeys.next().toString();
                        objectKeyList.add(key);
                    }

                    for(int p=0; p<objectKeyList.size(); p++) {

                        if(object.isNull(objectKeyList.get(p))){

                            // Only a null favorite order gets a default; every other null key
                            // becomes "".
                            if(objectKeyList.get(p).equals("menu_favorite_order")){
                                // Example: {"menu_favorite_order":null} stores menu_favorite_order
                                // = "0", not "".
                                tempObjectKeyValue = "0"; // Favorite Order

                            } else {
                                tempObjectKeyValue = ""; // All other Key
                            }

                        } else {
                            tempObjectKeyValue = object.getString(objectKeyList.get(p)); // GET KEY CONTENTS
                        }

                        if (objectKeyList.get(p).equals("men_id")) { // Menu ID
                            // The favorites use the same tempConfigMenu as the menus. "file_type"
                            // is not handled here, so it is "" when insertFavoritesFromJson reads
                            // the map.
                            tempConfigMenu.put(objectKeyList.get(p), tempObjectKeyValue);

                        } else if (objectKeyList.get(p).equals("cate_name")) { // Category Name
                            tempConfigMenu.put(objectKeyList.get(p), tempObjectKeyValue);

                        } else if (objectKeyList.get(p).equals("cate_color")) { // Category Color
                            tempConfigMenu.put(objectKeyList.get(p), tempObjectKeyValue);

                        } else if (objectKeyList.get(p).equals("cate_url")) { // Category Image
                            tempConfigMenu.put(objectKeyList.get(p), tempObjectKeyValue);

                        } else if (objectKeyList.get(p).equals("men_level")) { // Level
                            tempConfigMenu.put(objectKeyList.get(p), tempObjectKeyValue);

                        } else if (objectKeyList.get(p).equals("menu_name")) { // Menu Name
                            tempConfigMenu.put(objectKeyList.get(p), tempObjectKeyValue);

                        } else if (objectKeyList.get(p).equals("menu_type")) { // Menu Type
                            tempConfigMenu.put(objectKeyList.get(p), tempObjectKeyValue);

                        } else if (objectKeyList.get(p).equals("menu_board_type")) { // Menu Opening Type
                            tempConfigMenu.put(objectKeyList.get(p), tempObjectKeyValue);

                        } else if (objectKeyList.get(p).equals("menu_move_url")) { // Move URL if Web
                            tempConfigMenu.put(objectKeyList.get(p), tempObjectKeyValue);

                        } else if (objectKeyList.get(p).equals("menu_cate")) { // Category ID
                            tempConfigMenu.put(objectKeyList.get(p), tempObjectKeyValue);

                        } else if (objectKeyList.get(p).equals("menu_order")) { // Menu Order
                            tempConfigMenu.put(objectKeyList.get(p), tempObjectKeyValue);

                        } else if (objectKeyList.get(p).equals("menu_favorite")) { // Favorite Possible
                            tempConfigMenu.put(objectKeyList.get(p), tempObjectKeyValue);

                        } else if (objectKeyList.get(p).equals("menu_favorite_use")) { // isFavorite
                            tempConfigMenu.put(objectKeyList.get(p), tempObjectKeyValue);

                        } else if (objectKeyList.get(p).equals("menu_favorite_order")) { // Favorite Order
                            tempConfigMenu.put(objectKeyList.get(p), tempObjectKeyValue);

                        } else if (objectKeyList.get(p).equals("menu_img")) { // Menu Image (WEB)
                            tempConfigMenu.put(objectKeyList.get(p), tempObjectKeyValue);
                        } else if (objectKeyList.get(p).equals("menu_board_comment")) { // Menu Comment
                            tempConfigMenu.put(objectKeyList.get(p), tempObjectKeyValue);
                        }
                    }
                    // This runs once per favorite object and reads the same map as the menu
                    // inserts, with this object's values only.
                    dbOpenHelper.insertFavoritesFromJson(tempConfigMenu);
                    objectKeyList.clear();
                }
                // Array Favorite Menu Config ------------------------------------------


                JSONObject banner = (JSONObject) root.get("banners");

                // The "banners" object must have a value "img_view_type" and an array "list".
                // Without either, a JSONException stops the parse here.
                globalApplication.getConfigMap().put("bannerImgViewType", banner.getString("img_view_type"));
                // Banners are appended to the global list, which the constructor emptied, so the
                // list ends up holding only this document's banners.
                bannerArrayList = globalApplication.getBannerArrayList();


                JSONArray jsonArrayBannersImgList = (JSONArray) banner.get("list");
                // Banners keep the order of the JSON array; the position is also recorded as a
                // 1-based index below.
                for(int i=0; i<jsonArrayBannersImgList.length(); i++){
                    JSONObject object = (JSONObject) jsonArrayBannersImgList.get(i);
                    objectKeyList.clear();
                    Iterator<?> objectKeys = object.keys();
                    while(objectKeys.hasNext()){
                        String key = objectKeys.next().toString();
                        objectKeyList.add(key);
                    }

                    // A new object for each banner, so banners never share fields or image lists.
                    dataBannerList = new DataBannerList();
                    // Images found under "img_list" are added to the list this getter returns; the
                    // same list is set back on the banner once all keys are read.
                    dataBannerImageArrayList = dataBannerList.getDataBannerImageArrayList();

                    // Example: the third element of "list" (i = 2) gets banner index 3.
                    dataBannerList.setBannerIdx(i + 1);

                    for(int p=0; p<objectKeyList.size(); p++) {

                        // The "img_list" key holds an array, so it is not read as text here. For
                        // that key, tempObjectKeyValue still holds the previous key's value, but
                        // the img_list branch does not read it.
                        if(!objectKeyList.get(p).equalsIgnoreCase("img_list")){ // NOT GET img_list
                            if(object.isNull(objectKeyList.get(p))){
                                tempObjectKeyValue = ""; // GET KEY CONTENTS
                            } else {
                                tempObjectKeyValue = object.getString(objectKeyList.get(p)); // GET KEY CONTENTS
                            }
                        }


                        if (objectKeyList.get(p).equals("img_use")) { // is Banner Use ?
                            dataBannerList.setBannerImgUse(tempObjectKeyValue);

                        } else if (objectKeyList.get(p).equals("img_type")) { // Banner Image Type
                            dataBannerList.setBannerImgType(tempObjectKeyValue);

                        } else if (objectKeyList.get(p).equals("img_adver_type")) { // Advertisement Types - 광고
                            dataBannerList.setBannerImgAdverType(tempObjectKeyValue);

                        } else if (objectKeyList.get(p).equals("img_time")) { // Banner Rolling Time
                            dataBannerList.setBannerImgTime(tempObjectKeyValue);

                        } else if (objectKeyList.get(p).equals("img_view_order")) { // Order
                            dataBannerList.setBannerImgOrder(tempObjectKeyValue);

                        } else if(objectKeyList.get(p).equals("img_starttime")) {
                            dataBannerList.setBannerImgStartTime(tempObjectKeyValue);

                        } else if(objectKeyList.get(p).equals("img_endtime")) {
                            dataBannerList.setBannerImgEndTime(tempObjectKeyValue);

                        } else if (objectKeyList.get(p).equals("img_list")) { // Banner image list

                            // The inner loop writes tempObjectKeyValue too; keys read after
                            // "img_list" read their own value again, so the result does not depend
                            // on key order.
                            JSONArray jsonArrayBannerImageList = (JSONArray) object.get("img_list");
                            for(int q=0; q<jsonArrayBannerImageList.length(); q++) {
                                JSONObject object2 = (JSONObject) jsonArrayBannerImageList.get(q);
                                // A separate key list is used so that the outer loop's
                                // objectKeyList, still being walked, is left untouched.
                                ArrayList<String> objectKeyList2 = new ArrayList<>();
                                Iterator<?> objectKeys2 = object2.keys();

                                while(objectKeys2.hasNext()){
                                    String key = objectKeys2.next().toString();
                                    objectKeyList2.add(key);
                                }

                                DataBannerImageList dataBannerImageList = new DataBannerImageList();

                                // Each image object yields one DataBannerImageList; of its keys,
                                // only the four named below are kept and the rest are ignored.
                                for(int r=0; r<objectKeyList2.size(); r++) {
                                    if(object2.isNull(objectKeyList2.get(r))){
                                        tempObjectKeyValue = ""; // GET KEY CONTENTS
                                    } else {
                                        tempObjectKeyValue = object2.getString(objectKeyList2.get(r)); // GET KEY CONTENTS
                                    }

                                    if (objectKeyList2.get(r).equals("img_image")) { // Image URL ?
                                        dataBannerImageList.setBannerImgImage(tempObjectKeyValue);

                                    } else if (objectKeyList2.get(r).equals("img_url_option")) { // Web URL Open Type
                                        dataBannerImageList.setBannerImgUrlOption(tempObjectKeyValue);

                                    } else if (objectKeyList2.get(r).equals("img_url")) { // img URL for Web
                                        dataBannerImageList.setBannerImgUrl(tempObjectKeyValue);

                                    } else if (objectKeyList2.get(r).equals("img_identity")) {
                                        dataBannerImageList.setBannerImgIdentity(tempObjectKeyValue);
                                    }
                                }

                                // Images are added in array order, and one is added even when none
                                // of the four keys is present.
                                dataBannerImageArrayList.add(dataBannerImageList);
                            }
                        }
                    }

                    // When "img_list" is missing, the banner keeps the list obtained from the
                    // getter, with no images added.
                    dataBannerList.setDataBannerImageArrayList(dataBannerImageArrayList);

                    // The banner is added after all its keys and images are read, so a
                    // JSONException partway through leaves that banner out.
                    bannerArrayList.add(dataBannerList); // Banner Image List
                }
                // The banner loop does not clear this list after each element, so it is cleared
                // once here.
                objectKeyList.clear();
                // Runs only after all four sections parsed without a JSONException.
                dbOpenHelper.arrangeInfo();

                // Set last, so "DOWNLOADING_DONE" means every section was read and stored.
                IntroActivity.initJsonState = "DOWNLOADING_DONE";
            } catch (JSONException e) {
                e.printStackTrace();
                handleErrorMessage();
            }
        }
    }

    /**
     * Both catch blocks in run and the one in dataArrange end here, so the caller sees one error
     * state whether the download or the parse failed.
     */
    private void handleErrorMessage() {
        IntroActivity.initJsonState = "DOWNLOADING_ERROR";
    }

}
