/*
 * Turns launch data into playback or download requests, either from a JSON string handed to the
 * constructor or from the data URI of an Intent. parseIntentData chooses a path by the URI host.
 * The player and download hosts build a request URL on the info server, fetch it over HTTP and map
 * the JSON reply. The download-play host carries the JSON in the URI query itself. Every path
 * returns null on failure and, when a listener is set, reports a negative code through onParseFail
 * or passes text through onParseMessage. The context, Intent, data string and listener are
 * assigned only in constructors and are only read afterwards.
 */
package kr.ixtevio.lib.zoneplayer.data;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.gui.download.DownloadInterface;
import kr.ixtevio.lib.zoneplayer.interfaces.ZoneDownloadReqData;
import kr.ixtevio.lib.zoneplayer.network.NetworkManager;
import kr.ixtevio.lib.zoneplayer.util.Lib;
import kr.ixtevio.lib.zoneplayer.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Intent를 파싱하여 외부의 데이터를 가져오는 기능을 제공한다.
 *
 */
public class IntentDataParser implements IntentDataDefine, DownloadInterface {

    /**
     * Both public parsing entry points return null at once when this is null. It also supplies the
     * host strings, the default quality name, the device id and the context for NetworkManager.
     */
    private Context mContext = null;
    /**
     * The only source of the URI for parseIntentData. When it is null, getUriFromIntent reports
     * -1001.
     */
    private Intent mIntent = null;
    /**
     * Raw JSON read by parseStringData. It stays null for the Intent constructors, so
     * parseStringData then returns null without any callback.
     */
    private String mDataString = null;
    /**
     * Optional. Every callback below is guarded by a null check, so without a listener a failure
     * shows only as a null return.
     */
    private IntentDataParserListener mListener = null;

    /** The info server: only its host is sent the device id and trusted with the answer. */
    private static final String BASE_INFO_URL = "http://info.example/mobile/info/base_info_url.php";

    /**
     * Constructor
     *
     * @param context
     */
    public IntentDataParser(Context context) {
        // With only a context, parseIntentData and parseStringData both return null, and nothing
        // is reported because no listener can be set. parseInfoUrl and getRequestInfoURL still
        // work on what they are given.
        mContext = context;
    }

    /**
     * Constructor
     *
     * @param context
     * @param intent
     */
    public IntentDataParser(Context context, Intent intent) {
        mContext = context;
        // Pairs with parseIntentData. With no listener attached, failures appear only as null
        // results.
        mIntent = intent;
    }

    /**
     * Constructor
     *
     * @param context
     * @param data
     */
    public IntentDataParser(Context context, String data) {
        mContext = context;
        // Pairs with parseStringData, which expects this string to hold one JSON object.
        mDataString = data;
    }

    /**
     * Constructor
     *
     * @param context
     * @param intent
     * @param listener
     */
    public IntentDataParser(Context context, Intent intent, IntentDataParserListener listener) {
        // Chains to the two-argument constructor so the context and Intent are stored the same way
        // before the listener is attached.
        this(context, intent);

        mListener = listener;
    }

    /**
     * Constructor
     *
     * @param context
     * @param data
     * @param listener
     */
    public IntentDataParser(Context context, String data, IntentDataParserListener listener) {
        // Chains to the two-argument constructor so the context and data string are stored before
        // the listener is attached.
        this(context, data);

        mListener = listener;
    }

    /**
     * info url value parse.
     *
     * @param intent
     * @return result(String)
     */
    public String parseInfoUrl(Intent intent) {
        // Intent 정보를 얻어온다.
        if (intent != null && intent.getData() != null) {
            Uri uri = intent.getData();
            // Returns the info-url parameter exactly as the URI gives it. The result is null when
            // the intent, its data or the parameter is missing.
            return uri.getQueryParameter("info-url");
        }

        return null;
    }

    /**
     * Intent의 데이터를 파싱하여 호스트에 맞는 데이터를 생성하고 반환한다.
     *
     * @return ZonePlayerData 또는 ZoneDownloadReqData 목록
     */
    public Object parseIntentData() {
        // Returned before any URI work and without a callback, because the host names used for
        // dispatch come from string resources.
        if (mContext == null) {
            return null;
        }

        // A null Intent gives null here after -1001 is reported. An Intent with no data also gives
        // null, and this method then returns null with no callback.
        Uri uri = getUriFromIntent();
        if (uri != null) {
            // 호스트에 따라 파싱 방법을 선택한다.
            if (StringUtil.equals(uri.getHost(), mContext.getString(R.string.host_player))) {
                // Player host: the reply is fetched from the info server and mapped into a single
                // ZonePlayerData.
                return parsePlayDataByInfoURL(uri);
            } else if (StringUtil.equals(uri.getHost(), mContext.getString(R.string.host_download))) {
                // Download host: the result is an ArrayList of ZoneDownloadReqData, possibly
                // empty. Callers must therefore check the runtime type of the Object result.
                return parseDownloadDataByInfoURL(uri);
            } else if (StringUtil.equals(uri.getHost(), mContext.getString(R.string.host_download_play))) {
                // Download-play host: the JSON travels in the URI query, so no network request is
                // made.
                return parseDownloadPlayData(uri);
            } else {
                // 스킴은 있지만 호스트를 지원하는 않는 경우.
                if (mListener != null) mListener.onParseFail(-1002);

                // Any host that matches none of the three resource strings ends here with -1002.
                return null;
            }
        }

        return null;
    }

    /**
     * 데이터 문자열을 파싱하여 LMS 데이터를 생성하고 반환한다.
     *
     * @return ZonePlayerData
     */
    public ZonePlayerData parseStringData() {
        // Both fields must be set. Only the two String constructors set mDataString.
        if (mContext == null || mDataString == null) {
            return null;
        }

        // Created before parsing so fields fill in as keys are read. On any early return the
        // partly filled object is dropped.
        ZonePlayerData data = new ZonePlayerData();

        try {
            // An invalid string throws JSONException and lands in the catch below, which reports
            // -1004.
            JSONObject object = new JSONObject(mDataString);

            String resultCode = object.has("code")
                    ? object.getString("code") : null;

            // A code of exactly "0" marks a refusal. Its message, or the built-in default text,
            // goes to onParseMessage(0, ...) and null is returned. Any other code, or no code, is
            // ignored and parsing continues.
            if (StringUtil.equals("0", resultCode)) {
                String message = object.has("message")
                        ? object.getString("message") : "\uc11c\ube44\uc2a4\ub97c \uc2e4\ud589\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4. \uace0\uac1d\uc13c\ud130\ub85c \uc5f0\ub77d\ubc14\ub78d\ub2c8\ub2e4.";

                if (mListener != null)
                    mListener.onParseMessage(0, message);
                return null;
            }

            // site-id (필수)
            if (object.has("site-id")) {
                // Required keys are checked in a fixed order: site-id -1005, user-id -1006, mrl
                // -1009, play-title -1010. Only the first missing key is reported.
                data.siteID = object.getString("site-id");
            } else {
                // site-id가 없다면 오류이다.
                if (mListener != null) mListener.onParseFail(-1005);
                return null;
            }
            // user-id (필수)
            if (object.has("user-id")) {
                data.userID = object.getString("user-id");
            } else {
                // user-id 없다면 오류이다.
                if (mListener != null) mListener.onParseFail(-1006);
                return null;
            }
            // prev-data (옵션)
            if (object.has("prev-data")) {
                // Optional keys are copied only when present. Absent keys keep whatever value
                // ZonePlayerData starts with.
                data.prevData = object.getString("prev-data");
            }
            // next-data (옵션)
            if (object.has("next-data")) {
                data.nextData = object.getString("next-data");
            }
            // mrl (필수)
            if (object.has("mrl")) {
                data.mrl = object.getString("mrl");
            } else {
                // mrl가 없다면 오류이다.
                if (mListener != null) mListener.onParseFail(-1009);
                return null;
            }
            // play-title (필수)
            if (object.has("play-title")) {
                data.playTitle = object.getString("play-title");
            } else {
                // play-title이 없다면 오류이다.
                if (mListener != null) mListener.onParseFail(-1010);
                return null;
            }
            // subtitles-list (옵션)
            if (object.has("subtitles-list")) {
                // getJSONArray needs a real JSON array here. A string value, or an element that is
                // not an object, throws and aborts the whole parse with -1004.
                JSONArray array = object.getJSONArray("subtitles-list");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject objSubtitles = array.getJSONObject(i);
                    SubtitlesData subtitles = new SubtitlesData();
                    // Ids follow array position, so the first subtitle gets 0 and the second gets
                    // 1.
                    subtitles.subtitlesID = i;
                    // subtitles-url (옵션)
                    if (objSubtitles.has("subtitles-url")) {
                        subtitles.subtitlesURL = objSubtitles.getString("subtitles-url");
                    }
                    // subtitles-charset (옵션)
                    if (objSubtitles.has("subtitles-charset")) {
                        subtitles.subtitlesCharSet = objSubtitles.getString("subtitles-charset");
                    }
                    data.arrayListSubtitles.add(subtitles);
                }
            }
            // lms-url (옵션)
            if (object.has("lms-url")) {
                data.lmsURL = object.getString("lms-url");
            }
            // lms-time (옵션)
            if (object.has("lms-time")) {
                data.lmsTime = object.getString("lms-time");
            }
            // play-cur-time (옵션)
            if (object.has("play-cur-time")) {
                data.playCurTime = object.getString("play-cur-time");
            }
            // progress-time (옵션)
            if (object.has("progress-time")) {
                data.progressTime = object.getString("progress-time");
            }
            // bookmark-list (옵션)
            if (object.has("bookmark-list")) {
                // Unlike subtitles-list, this value is read with getString and parsed again. On
                // Android's org.json, getString turns a nested array into its JSON text, so both a
                // nested array and a string holding array text are accepted.
                JSONArray array = new JSONArray(object.getString("bookmark-list"));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject objBookmark = array.getJSONObject(i);
                    BookmarkData bookmark = new BookmarkData();
                    // index is the element's position in the list. Every element must be an
                    // object, or the whole parse fails with -1004.
                    bookmark.index = i;
                    // title (옵션)
                    if (objBookmark.has("title")) {
                        bookmark.title = objBookmark.getString("title");
                    }
                    // time (옵션)
                    if (objBookmark.has("time")) {
                        // The time key maps to startTime. Bookmarks carry no end time.
                        bookmark.startTime = objBookmark.getString("time");
                    }
                    data.arrayListBookmark.add(bookmark);
                }
            }
            // index-list (옵션)
            if (object.has("index-list")) {
                // Read the same way as bookmark-list: as a string that is parsed again. Each entry
                // keeps its array position in index.
                JSONArray array = new JSONArray(object.getString("index-list"));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject objIndex = array.getJSONObject(i);
                    IndexData indexData = new IndexData();
                    indexData.index = i;
                    // title (옵션)
                    if (objIndex.has("title")) {
                        indexData.title = objIndex.getString("title");
                    }
                    // start-time (옵션)
                    if (objIndex.has("start-time")) {
                        indexData.startTime = objIndex.getString("start-time");
                    }
                    // end-time (옵션)
                    if (objIndex.has("end-time")) {
                        indexData.endTime = objIndex.getString("end-time");
                    }
                    data.arrayListIndex.add(indexData);
                }
            }
            // ext-info (옵션)
            if (object.has("ext-info")) {
                data.extInfo = object.getString("ext-info");
            }
            // auth-url (옵션)
            if (object.has("auth-url")) {
                data.authUrl = object.getString("auth-url");
            }
            // auth-time (옵션)
            if (object.has("auth-time")) {
                data.authTime = object.getString("auth-time");
            }
            // auth-key (옵션)
            if (object.has("auth-key")) {
                data.authKey = object.getString("auth-key");
            }
            // drm-url (옵션)
            if (object.has("drm-url")) {
                data.drmURL = object.getString("drm-url");
            }
            // drm-time (옵션)
            if (object.has("drm-time")) {
                data.drmTime = object.getString("drm-time");
            }
        } catch (JSONException e) {
            e.printStackTrace();

            // Any JSON type error in a required or optional field ends here. A malformed optional
            // list therefore discards every field already read.
            if (mListener != null) mListener.onParseFail(-1004);
            return null;
        }

        // Reached only when all four required keys were found and no JSON error occurred.
        return data;
    }

    /**
     * Uri의 Base64로 인코딩된 data 쿼리를 디코딩한다.
     *
     * @param uri
     * @return decoded query(String)
     */
    private String getDecodedQueryFromUri(Uri uri) {
        // Decodes a Base64 payload taken from the data parameter, or from the whole query when
        // that parameter is absent. Returns null when neither exists or when decoding fails twice.
        if (uri == null) {
            return null;
        }

        String encodeData = uri.getQueryParameter("data");
        // Falls back to the raw query, so a URI whose query is only the payload works without a
        // data= key.
        if (encodeData == null)
            encodeData = uri.getQuery();

        if (encodeData == null)
            return null;

        String result = null;
        try {
            // Query decoding can turn '+' into a space, and '+' is a Base64 character, so spaces
            // are changed back before decoding.
            encodeData = StringUtil.replaceChars(encodeData, " ", "+");
            // NO_WRAP treats the input as one unbroken line. The decoded bytes become a String in
            // the platform default charset.
            result = new String(Base64.decode(encodeData, Base64.NO_WRAP));
        } catch (Exception e) {
            Lib.log("remove end with '=': " + encodeData);

            // After a first decode failure the input is retried once with a trailing '=' stripped,
            // which covers padding too long for the data. A second failure logs and returns null.
            if (StringUtil.endsWith(encodeData, "=")) {
                encodeData = StringUtil.removeEnd(encodeData, "=");
            }
            try {
                result = new String(Base64.decode(encodeData, Base64.NO_WRAP));
            } catch (Exception e1) {
                Lib.log("zone-download data uri query base64 decode fail: " + encodeData);
                return null;
            }
        }

        return result;
    }

    /**
     * uri parse.
     *
     * @return uri
     */
    private Uri getUriFromIntent() {
        Uri uri = null;

        // Intent 정보를 얻어온다.
        if (mIntent == null) {
            // A null Intent is the only case reported here, as -1001. An Intent without data
            // returns its null data silently.
            if (mListener != null) mListener.onParseFail(-1001);
            return uri;
        }

        return mIntent.getData();
    }

    /**
     * 플레이어 정보 URL 설정을 하고,
     * 그 결과인 JSON을 파싱하여 LMS 데이터를 생성한다.
     *
     * @param uri
     * @return ZonePlayerData
     */
    private ZonePlayerData parsePlayDataByInfoURL(Uri uri) {
        // Builds the info server request from the launch URI, fetches it, and maps the reply into
        // one ZonePlayerData.
        if (uri == null)
            return null;

        ZonePlayerData data = new ZonePlayerData();

        // info-url
        String infoURL = uri.getQueryParameter("info-url");
        if (StringUtil.isBlank(infoURL)) {
            // A missing or blank info-url falls back to BASE_INFO_URL, so the default passes the
            // host comparison in getRequestInfoURL.
            infoURL = BASE_INFO_URL; // 기본값.
        }

        // data
        String data_param = uri.getQueryParameter("data");
        // The data value is required because it is forwarded to the server. A blank or missing
        // value reports -1008 before any network use.
        if (StringUtil.isBlank(data_param)) {
            if (mListener != null)
                mListener.onParseFail(-1008);
            return null;
        }

        // req-version
        data.reqVersion = uri.getQueryParameter("req-version");

        // Null when info-url names a host other than that of BASE_INFO_URL, or when either
        // argument is blank. This is reported as -1013, and no request is sent.
        String requestInfoURL = getRequestInfoURL(infoURL, data_param);
        if (StringUtil.isBlank(requestInfoURL)) {
            if (mListener != null)
                mListener.onParseFail(-1013);
            return null;
        }

        // When the request throws, requestInfoURL returns the exception message instead of a body.
        // A null or blank result reports -1003, and other text fails the JSON parse below.
        String request = requestInfoURL(requestInfoURL);
        if (StringUtil.isBlank(request)) {
            if (mListener != null)
                mListener.onParseFail(-1003);
            return null;
        }

        JSONObject object;
        try {
            object = new JSONObject(request);
        } catch (JSONException e) {
            // JSON이 아니라면 먼저 그대로 해석하여 메시지를 전달한 뒤 오류 처리 한다.
            if (mListener != null) mListener.onParseMessage(-1004, request);
			// Text that is not JSON goes to onParseMessage with -1004 so the listener can show it.
			// onParseFail is not called on this path.
			return null;
        }

        try {
            String resultCode = object.has("code")
                    ? object.getString("code") : null;

            // Same refusal rule as parseStringData: code "0" sends the message, or the default
            // text, to onParseMessage(0, ...).
            if (StringUtil.equals("0", resultCode)) {
                String message = object.has("message")
                        ? object.getString("message") : "\uc11c\ube44\uc2a4\ub97c \uc2e4\ud589\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4. \uace0\uac1d\uc13c\ud130\ub85c \uc5f0\ub77d\ubc14\ub78d\ub2c8\ub2e4.";

                if (mListener != null) mListener.onParseMessage(0, message);
                return null;
            }

            // site-id (필수)
            if (object.has("site-id")) {
                // From here on the mapping matches parseStringData key for key, including the
                // error codes, so a change to one usually belongs in the other as well.
                data.siteID = object.getString("site-id");
            } else {
                // site-id가 없다면 오류이다.
                if (mListener != null) mListener.onParseFail(-1005);
                return null;
            }
            // user-id (필수)
            if (object.has("user-id")) {
                data.userID = object.getString("user-id");
            } else {
                // user-id 없다면 오류이다.
                if (mListener != null) mListener.onParseFail(-1006);
                return null;
            }
            // prev-data (옵션)
            if (object.has("prev-data")) {
                data.prevData = object.getString("prev-data");
            }
            // next-data (옵션)
            if (object.has("next-data")) {
                data.nextData = object.getString("next-data");
            }
            // mrl (필수)
            if (object.has("mrl")) {
                data.mrl = object.getString("mrl");
            } else {
                // mrl가 없다면 오류이다.
                if (mListener != null) mListener.onParseFail(-1009);
                return null;
            }
            // play-title (필수)
            if (object.has("play-title")) {
                data.playTitle = object.getString("play-title");
            } else {
                // play-title이 없다면 오류이다.
                if (mListener != null) mListener.onParseFail(-1010);
                return null;
            }
            // subtitles-list (옵션)
            if (object.has("subtitles-list")) {
                JSONArray array = object.getJSONArray("subtitles-list");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject objSubtitles = array.getJSONObject(i);
                    SubtitlesData subtitles = new SubtitlesData();
                    subtitles.subtitlesID = i;
                    // subtitles-url (옵션)
                    if (objSubtitles.has("subtitles-url")) {
                        subtitles.subtitlesURL = objSubtitles.getString("subtitles-url");
                    }
                    // subtitles-charset (옵션)
                    if (objSubtitles.has("subtitles-charset")) {
                        subtitles.subtitlesCharSet = objSubtitles.getString("subtitles-charset");
                    }
                    data.arrayListSubtitles.add(subtitles);
                }
            }
            // lms-url (옵션)
            if (object.has("lms-url")) {
                data.lmsURL = object.getString("lms-url");
            }
            // lms-time (옵션)
            if (object.has("lms-time")) {
                data.lmsTime = object.getString("lms-time");
            }
            // play-cur-time (옵션)
            if (object.has("play-cur-time")) {
                data.playCurTime = object.getString("play-cur-time");
            }
            // progress-time (옵션)
            if (object.has("progress-time")) {
                data.progressTime = object.getString("progress-time");
            }
            // bookmark-list (옵션)
            if (object.has("bookmark-list")) {
                // As in parseStringData, bookmark-list and index-list accept either a nested array
                // or text holding an array.
                JSONArray array = new JSONArray(object.getString("bookmark-list"));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject objBookmark = array.getJSONObject(i);
                    BookmarkData bookmark = new BookmarkData();
                    bookmark.index = i;
                    // title (옵션)
                    if (objBookmark.has("title")) {
                        bookmark.title = objBookmark.getString("title");
                    }
                    // time (옵션)
                    if (objBookmark.has("time")) {
                        bookmark.startTime = objBookmark.getString("time");
                    }
                    data.arrayListBookmark.add(bookmark);
                }
            }
            // index-list (옵션)
            if (object.has("index-list")) {
                JSONArray array = new JSONArray(object.getString("index-list"));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject objIndex = array.getJSONObject(i);
                    IndexData indexData = new IndexData();
                    indexData.index = i;
                    // title (옵션)
                    if (objIndex.has("title")) {
                        indexData.title = objIndex.getString("title");
                    }
                    // start-time (옵션)
                    if (objIndex.has("start-time")) {
                        indexData.startTime = objIndex.getString("start-time");
                    }
                    // end-time (옵션)
                    if (objIndex.has("end-time")) {
                        indexData.endTime = objIndex.getString("end-time");
                    }
                    data.arrayListIndex.add(indexData);
                }
            }
            // ext-info (옵션)
            if (object.has("ext-info")) {
                data.extInfo = object.getString("ext-info");
            }
            // auth-url (옵션)
            if (object.has("auth-url")) {
                data.authUrl = object.getString("auth-url");
            }
            // auth-time (옵션)
            if (object.has("auth-time")) {
                data.authTime = object.getString("auth-time");
            }
            // auth-key (옵션)
            if (object.has("auth-key")) {
                data.authKey = object.getString("auth-key");
            }
            // drm-url (옵션)
            if (object.has("drm-url")) {
                data.drmURL = object.getString("drm-url");
            }
            // drm-time (옵션)
            if (object.has("drm-time")) {
                data.drmTime = object.getString("drm-time");
            }
        } catch (JSONException e) {
            e.printStackTrace();

            // Here -1004 covers type errors after the reply parsed as JSON, the same code used
            // above for a reply that was not JSON.
            if (mListener != null) mListener.onParseFail(-1004);
            return null;
        }


        // Carries reqVersion from the launch URI in addition to the reply fields.
        return data;
    }

    /**
     * 각장치별 고유ID를 참조하여, MIMAC 사이트 정보 URL을 설정하고,
     * 그 결과인 JSON을 파싱하여 다운로드 요청 데이터를 생성한다.
     *
     * @param uri
     * @return ZoneDownloadReqData 목록
     */
    private ArrayList<ZoneDownloadReqData> parseDownloadDataByInfoURL(Uri uri) {
        // Fetches the info server reply and builds one ZoneDownloadReqData for each entry of its
        // contents array. The shared site and user fields are copied into each entry.
        if (uri == null)
            return null;

        ArrayList<ZoneDownloadReqData> listData = new ArrayList<>();

        // info-url
        String infoURL = uri.getQueryParameter("info-url");
        if (StringUtil.isBlank(infoURL)) {
            // A missing or blank info-url falls back to BASE_INFO_URL, as in the player path.
            infoURL = BASE_INFO_URL;
        }

        // data
        String data_param = uri.getQueryParameter("data");
        // The data value is required. A blank or missing value reports -1008 before any request.
        if (StringUtil.isBlank(data_param)) {
            if (mListener != null)
                mListener.onParseFail(-1008);
            return null;
        }

        // The request URL is built and fetched in one step. A null or blank reply reports -1003.
        String request = requestInfoURL(getRequestInfoURL(infoURL, data_param));
        if (StringUtil.isBlank(request)) {
            if (mListener != null)
                mListener.onParseFail(-1003);
            return null;
        }

        JSONObject object;
        try {
            object = new JSONObject(request);
        } catch (JSONException e) {
            // JSON이 아니라면 먼저 그대로 해석하여 메시지를 전달한 뒤 오류 처리 한다.
            if (mListener != null) mListener.onParseMessage(-1004, request);
			// Text that is not JSON goes to onParseMessage with -1004, and null is returned.
			return null;
        }

        try {
            String resultCode = object.has("code")
                    ? object.getString("code") : null;

            // Code "0" is a refusal: the message, or the default text, goes to onParseMessage(0,
            // ...).
            if (StringUtil.equals("0", resultCode)) {
                String message = object.has("message")
                        ? object.getString("message") : "\uc11c\ube44\uc2a4\ub97c \uc2e4\ud589\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4. \uace0\uac1d\uc13c\ud130\ub85c \uc5f0\ub77d\ubc14\ub78d\ub2c8\ub2e4.";

                if (mListener != null) mListener.onParseMessage(0, message);
                return null;
            }

            // site-id (필수)
            String siteID;
            // site-id, user-id and site-name are read once and copied into every entry. They are
            // checked in that order, with codes -1005, -1006 and -1007.
            if (object.has("site-id")) {
                siteID = object.getString("site-id");
            } else {
                // site-id가 없다면 오류이다.
                if (mListener != null) mListener.onParseFail(-1005);
                return null;
            }
            // user-id (필수)
            String userID;
            if (object.has("user-id")) {
                userID = object.getString("user-id");
            } else {
                // user-id 없다면 오류이다.
                if (mListener != null) mListener.onParseFail(-1006);
                return null;
            }
            // site-name (필수)
            String siteName;
            if (object.has("site-name")) {
                siteName = object.getString("site-name");
            } else {
                // site-name 없다면 오류이다.
                if (mListener != null) mListener.onParseFail(-1007);
                return null;
            }

            // contents (옵션, 없으면 빈 리스트를 반환한다)
            JSONArray jsonArray = null;
            if (object.has("contents")) {
                jsonArray = object.getJSONArray("contents");
            }
            // A missing contents key leaves jsonArray null, and an empty array runs no iterations.
            // Either way an empty list is returned rather than null, so callers can tell "nothing
            // to download" apart from a failure.
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // A fresh object for each entry. The shared ids are set before the entry's own
                    // keys are read.
                    ZoneDownloadReqData data = new ZoneDownloadReqData();
                    data.siteID = siteID;
                    data.userID = userID;
                    data.siteName = siteName;

                    JSONObject jsContents = jsonArray.getJSONObject(i);
                    // file-name (필수)
                    if (jsContents.has("file-name")) {
                        data.fileName = jsContents.getString("file-name");
                    } else {
                        // file-name 없다면 오류이다.
                        if (mListener != null) mListener.onParseFail(-1011);
                        // A missing file-name in any entry reports -1011 and drops the whole list,
                        // including entries already built.
                        return null;
                    }
                    // video-quality (옵션)
                    if (jsContents.has("video-quality")) {
                        // video-quality defaults to "L" and video-quality-name defaults to the
                        // normal string resource, so both are always set. flag likewise defaults
                        // to an empty string.
                        data.videoQuality = jsContents.getString("video-quality");
                    } else {
                        // 기본값은 L이다.
                        data.videoQuality = "L";
                    }
                    // video-quality-name (옵션)
                    if (jsContents.has("video-quality-name")) {
                        data.videoQualityName = jsContents.getString("video-quality-name");
                    } else {
                        data.videoQualityName = mContext.getResources().getString(R.string.normal);
                    }
                    // flag (옵션)
                    if (jsContents.has("flag")) {
                        data.flag = jsContents.getString("flag");
                    } else {
                        data.flag = "";
                    }
                    // is-cert (옵션)
                    if (jsContents.has("is-cert")) {
                        // 인증을 한다면,
                        try {
                            // is-cert is read as text and parsed into a byte: "1" gives 1. Values
                            // such as "yes", or "300" (outside -128..127), throw
                            // NumberFormatException and fall back to 0.
                            data.isCert = Byte.parseByte(jsContents.getString("is-cert"));
                        } catch (NumberFormatException | JSONException e) {
                            e.printStackTrace();
                            data.isCert = 0;
                        }

                        // cert-start-time (옵션)
                        try {
                            // The cert times are read only when is-cert exists. Each one is parsed
                            // in its own try block, so a bad cert-start-time is logged and left
                            // unassigned while cert-end-time is still read.
                            if (jsContents.has("cert-start-time")) {
                                data.certStartTime = Long.parseLong(jsContents.getString("cert-start-time"));
                            }
                        } catch (NumberFormatException | JSONException e) {
                            e.printStackTrace();
                        }
                        // cert-end-time (옵션)
                        try {
                            if (jsContents.has("cert-end-time")) {
                                data.certEndTime = Long.parseLong(jsContents.getString("cert-end-time"));
                            }
                        } catch (NumberFormatException | JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Without is-cert the entry is marked 0, and any cert-start-time or
                        // cert-end-time is ignored.
                        data.isCert = 0;
                    }
                    // duration-time (옵션)
                    if (jsContents.has("duration-time")) {
                        // These string fields are copied as given, and only when present.
                        data.durationTime = jsContents.getString("duration-time");
                    }
                    // user-key (옵션)
                    if (jsContents.has("user-key")) {
                        data.userKey = jsContents.getString("user-key");
                    }
                    // etc-info (옵션)
                    if (jsContents.has("etc-info")) {
                        data.etcInfo = jsContents.getString("etc-info");
                    }
                    // ext-info (옵션)
                    if (jsContents.has("ext-info")) {
                        data.extInfo = jsContents.getString("ext-info");
                    }
                    // course-id (옵션)
                    if (jsContents.has("course-id")) {
                        data.courseID = jsContents.getString("course-id");
                    }
                    // course-name (옵션)
                    if (jsContents.has("course-name")) {
                        data.courseName = jsContents.getString("course-name");
                    }
                    // course-image (옵션)
                    if (jsContents.has("course-image")) {
                        data.courseImageURL = jsContents.getString("course-image");
                    }
                    // teacher-name (옵션)
                    if (jsContents.has("teacher-name")) {
                        data.teacherName = jsContents.getString("teacher-name");
                    }
                    // lecture-id (옵션)
                    if (jsContents.has("lecture-id")) {
                        data.lectureID = jsContents.getString("lecture-id");
                    }
                    // lecture-name (옵션)
                    if (jsContents.has("lecture-name")) {
                        data.lectureName = jsContents.getString("lecture-name");
                    }
                    // course-seq (옵션)
                    try {
                        if (jsContents.has("course-seq")) {
                            // course-seq and lecture-seq are parsed as int in separate try blocks.
                            // "3" gives 3, while "3a" is logged and leaves the field unassigned
                            // without failing the entry.
                            data.courseSeq = Integer.parseInt(jsContents.getString("course-seq"));
                        }
                    } catch (NumberFormatException | JSONException e) {
                        e.printStackTrace();
                    }
                    // lecture-seq (옵션)
                    try {
                        if (jsContents.has("lecture-seq")) {
                            data.lectureSeq = Integer.parseInt(jsContents.getString("lecture-seq"));
                        }
                    } catch (NumberFormatException | JSONException e) {
                        e.printStackTrace();
                    }

                    // subtitles-list (옵션)
                    if (jsContents.has("subtitles-list")) {
                        // Keeps the subtitle array's JSON text alongside the parsed list. The
                        // array is fetched twice, once for the text and once for iteration.
                        data.jsonStringSubtitles = jsContents.getJSONArray("subtitles-list").toString();
                        JSONArray array = jsContents.getJSONArray("subtitles-list");
                        for (int j = 0; j < array.length(); j++) {
                            Object objSubtitles = array.get(j);
                            // Elements that are not objects are skipped, but ids still follow
                            // array position: [obj, "x", obj] yields ids 0 and 2.
                            if (objSubtitles instanceof JSONObject) {
                                SubtitlesData subtitles = new SubtitlesData();
                                subtitles.subtitlesID = j;
                                // subtitles-url (옵션)
                                if (((JSONObject) objSubtitles).has("subtitles-url")) {
                                    subtitles.subtitlesURL = ((JSONObject) objSubtitles).getString("subtitles-url");
                                }
                                // subtitles-charset (옵션)
                                if (((JSONObject) objSubtitles).has("subtitles-charset")) {
                                    subtitles.subtitlesCharSet = ((JSONObject) objSubtitles).getString("subtitles-charset");
                                }
                                data.arrayListSubtitles.add(subtitles);
                            }
                        }
                    }
                    // drm-url (옵션)
                    if (jsContents.has("drm-url")) {
                        data.drmURL = jsContents.getString("drm-url");
                    }
                    // drm-time (옵션)
                    if (jsContents.has("drm-time")) {
                        data.drmTime = jsContents.getString("drm-time");
                    }
                    // lms-url (옵션)
                    if (jsContents.has("lms-url")) {
                        data.lmsURL = jsContents.getString("lms-url");
                    }
                    // lms-time (옵션)
                    if (jsContents.has("lms-time")) {
                        data.lmsTime = jsContents.getString("lms-time");
                    }
                    // play-cur-time (옵션)
                    if (jsContents.has("play-cur-time")) {
                        data.playCurTime = jsContents.getString("play-cur-time");
                    }
                    // progress-time (옵션)
                    if (jsContents.has("progress-time")) {
                        data.progressTime = jsContents.getString("progress-time");
                    }
                    // bookmark-list (옵션)
                    if (jsContents.has("bookmark-list")) {
                        // Here bookmark-list must be a real JSON array, because it is read with
                        // getJSONArray, unlike the player paths that parse a string again. The
                        // array text is kept in jsonStringBookmark.
                        data.jsonStringBookmark = jsContents.getJSONArray("bookmark-list").toString();
                        JSONArray array = jsContents.getJSONArray("bookmark-list");
                        for (int j = 0; j < array.length(); j++) {
                            Object objBookmark = array.get(j);
                            // Elements that are not objects are skipped, and index keeps the
                            // original position, so gaps can appear.
                            if (objBookmark instanceof JSONObject) {
                                BookmarkData bookmark = new BookmarkData();
                                bookmark.index = j;
                                // title (옵션)
                                if (((JSONObject) objBookmark).has("title")) {
                                    bookmark.title = ((JSONObject) objBookmark).getString("title");
                                }
                                // time (옵션)
                                if (((JSONObject) objBookmark).has("time")) {
                                    bookmark.startTime = ((JSONObject) objBookmark).getString("time");
                                }
                                data.arrayListBookmark.add(bookmark);
                            }
                        }
                    }

                    // index-list (옵션)
                    if (jsContents.has("index-list")) {
                        // The index array text is kept as well, and its elements are filtered by
                        // type the same way as bookmarks.
                        data.jsonStringIndex = jsContents.getJSONArray("index-list").toString();
                        JSONArray array = jsContents.getJSONArray("index-list");
                        for (int j = 0; j < array.length(); j++) {
                            Object objIndex = array.get(j);
                            if (objIndex instanceof JSONObject) {
                                IndexData indexData = new IndexData();
                                indexData.index = j;
                                // title (옵션)
                                if (((JSONObject) objIndex).has("title")) {
                                    indexData.title = ((JSONObject) objIndex).getString("title");
                                }
                                // start-time (옵션)
                                if (((JSONObject) objIndex).has("start-time")) {
                                    indexData.startTime = ((JSONObject) objIndex).getString("start-time");
                                }
                                // end-time (옵션)
                                if (((JSONObject) objIndex).has("end-time")) {
                                    indexData.endTime = ((JSONObject) objIndex).getString("end-time");
                                }
                                data.arrayListIndex.add(indexData);
                            }
                        }
                    }
                    // down-url (옵션)
                    if (jsContents.has("down-url")) {
                        // down-url is optional and stays unassigned by this code when absent.
                        data.downURL = jsContents.getString("down-url");
                    }

                    // 최종 리스트에 추가.
                    listData.add(data);
                }
            }
        } catch (JSONException e) {
            // Any other JSON type error in any entry reports -1012 and returns null, discarding
            // entries already built. The local catches around is-cert, the cert times and the seq
            // fields keep those errors from reaching here.
            if (mListener != null) mListener.onParseFail(-1012);
            return null;
        }

        // Empty when contents is missing or empty.
        return listData;
    }

    /**
     * JSON을 직접 전달하여 LMS 데이터를 생성한다.
     *
     * @param uri
     * @return ZonePlayerData
     */
    private ZonePlayerData parseDownloadPlayData(Uri uri) {
        // Builds a ZonePlayerData straight from JSON carried in the URI's encoded query. No
        // network request is made.
        if (uri == null)
            return null;

        ZonePlayerData data = new ZonePlayerData();

        // 쿼리가 없다면 data가 없는 것이다.
        if (StringUtil.isBlank(uri.getEncodedQuery())) {
            // A URI with no query counts as missing data and reports -1008.
            if (mListener != null)
                mListener.onParseFail(-1008);
            return null;
        }

        String decodedQuery;
        try {
            // The encoded query is URL-decoded as UTF-8. URLDecoder also turns '+' into a space,
            // so a literal '+' inside the JSON must arrive as %2B.
            decodedQuery = URLDecoder.decode(uri.getEncodedQuery(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            if (mListener != null)
                mListener.onParseFail(-1013);
            return null;
        }

        JSONObject object;
        try {
            object = new JSONObject(decodedQuery);
        } catch (JSONException e) {
            // JSON이 아니라면 먼저 그대로 해석하여 메시지를 전달한 뒤 오류 처리 한다.
			if (mListener != null)
                mListener.onParseMessage(-1004, decodedQuery);
			// Text that is not JSON goes to onParseMessage with -1004, and null is returned.
			return null;
        }

        try {
            String resultCode = object.has("code")
                    ? object.getString("code") : null;

            // Code "0" is a refusal: the message, or the default text, goes to onParseMessage(0,
            // ...).
            if (StringUtil.equals("0", resultCode)) {
                String message = object.has("message")
                        ? object.getString("message") : "\uc11c\ube44\uc2a4\ub97c \uc2e4\ud589\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4. \uace0\uac1d\uc13c\ud130\ub85c \uc5f0\ub77d\ubc14\ub78d\ub2c8\ub2e4.";

                if (mListener != null) mListener.onParseMessage(0, message);
                return null;
            }


            // site-id (필수)
            if (object.has("site-id")) {
                // Required keys and codes match the player path: site-id -1005, user-id -1006, mrl
                // -1009, play-title -1010. prev-data, next-data and the auth fields are not read
                // on this path.
                data.siteID = object.getString("site-id");
            } else {
                // site-id가 없다면 오류이다.
                if (mListener != null) mListener.onParseFail(-1005);
                return null;
            }
            // user-id (필수)
            if (object.has("user-id")) {
                data.userID = object.getString("user-id");
            } else {
                // user-id 없다면 오류이다.
                if (mListener != null) mListener.onParseFail(-1006);
                return null;
            }
            // mrl (필수)
            if (object.has("mrl")) {
                data.mrl = object.getString("mrl");
            } else {
                // mrl가 없다면 오류이다.
                if (mListener != null) mListener.onParseFail(-1009);
                return null;
            }
            // play-title (필수)
            if (object.has("play-title")) {
                data.playTitle = object.getString("play-title");
            } else {
                // play-title이 없다면 오류이다.
                if (mListener != null) mListener.onParseFail(-1010);
                return null;
            }

            // file-id (옵션)
            if (object.has("file-id")) {
                // file-id is read only on this path.
                data.fileID = object.getString("file-id");
            }

            // subtitles-list (옵션)
            if (object.has("subtitles-list")) {
                JSONArray array = object.getJSONArray("subtitles-list");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject objSubtitles = array.getJSONObject(i);
                    SubtitlesData subtitles = new SubtitlesData();
                    subtitles.subtitlesID = i;
                    // subtitles-url (옵션)
                    if (objSubtitles.has("subtitles-url")) {
                        subtitles.subtitlesURL = objSubtitles.getString("subtitles-url");
                    }
                    // subtitles-path (옵션)
                    if (objSubtitles.has("subtitles-path")) {
                        // subtitles-path is read only here, next to url and charset.
                        // subtitles-list must still be a real array of objects, or -1004 fails the
                        // whole parse.
                        subtitles.subtitlesPath = objSubtitles.getString("subtitles-path");
                    }
                    // subtitles-charset (옵션)
                    if (objSubtitles.has("subtitles-charset")) {
                        subtitles.subtitlesCharSet = objSubtitles.getString("subtitles-charset");
                    }
                    data.arrayListSubtitles.add(subtitles);
                }
            }
            // lms-url (옵션)
            if (object.has("lms-url")) {
                data.lmsURL = object.getString("lms-url");
            }
            // lms-time (옵션)
            if (object.has("lms-time")) {
                data.lmsTime = object.getString("lms-time");
            }
            // play-cur-time (옵션)
            if (object.has("play-cur-time")) {
                data.playCurTime = object.getString("play-cur-time");
            }
            // progress-time (옵션)
            if (object.has("progress-time")) {
                data.progressTime = object.getString("progress-time");
            }
            // bookmark-list (옵션)
            if (object.has("bookmark-list")) {
                try {
                    // Errors in bookmark-list are caught locally. Entries parsed before a bad
                    // element stay in the list, and parsing goes on to index-list. With three
                    // elements where the second is a number, only the first bookmark is kept.
                    JSONArray array = new JSONArray(object.getString("bookmark-list"));
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject objBookmark = array.getJSONObject(i);
                        BookmarkData bookmark = new BookmarkData();
                        bookmark.index = i;
                        // title (옵션)
                        if (objBookmark.has("title")) {
                            bookmark.title = objBookmark.getString("title");
                        }
                        // time (옵션)
                        if (objBookmark.has("time")) {
                            bookmark.startTime = objBookmark.getString("time");
                        }
                        data.arrayListBookmark.add(bookmark);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            try {
                // index-list (옵션)
                if (object.has("index-list")) {
                    // index-list has its own local catch as well, so a malformed list keeps any
                    // entries added before the error and does not stop the remaining keys.
                    JSONArray array = new JSONArray(object.getString("index-list"));
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject objIndex = array.getJSONObject(i);
                        IndexData indexData = new IndexData();
                        indexData.index = i;
                        // title (옵션)
                        if (objIndex.has("title")) {
                            indexData.title = objIndex.getString("title");
                        }
                        // start-time (옵션)
                        if (objIndex.has("start-time")) {
                            indexData.startTime = objIndex.getString("start-time");
                        }
                        // end-time (옵션)
                        if (objIndex.has("end-time")) {
                            indexData.endTime = objIndex.getString("end-time");
                        }
                        data.arrayListIndex.add(indexData);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // ext-info (옵션)
            if (object.has("ext-info")) {
                data.extInfo = object.getString("ext-info");
            }
            // drm-url (옵션)
            if (object.has("drm-url")) {
                data.drmURL = object.getString("drm-url");
            }
            // drm-time (옵션)
            if (object.has("drm-time")) {
                data.drmTime = object.getString("drm-time");
            }
        } catch (JSONException e) {
            e.printStackTrace();

            // Here -1004 means a type error outside the two locally caught lists, for example a
            // subtitles-list that is not an array.
            if (mListener != null) mListener.onParseFail(-1004);
            return null;
        }

        return data;
    }

    /**
     * send http request.
     *
     * @param request
     * @return response body, or the exception message on failure.
     */
    private String requestInfoURL(String request) {
        // A new NetworkManager is built for each request from the stored context.
        NetworkManager networkManager = new NetworkManager(mContext);
        try {
            return networkManager.httpGet(request, null);
        } catch (Exception e) {
            // Returning the message keeps exceptions away from callers. They detect the failure
            // only as a blank result (-1003) or as text that is not JSON (onParseMessage with
            // -1004).
            return e.getMessage();
        }
    }

    /**
     * make get request by url.
     *
     * @param infoURL
     * @param data
     * @return url request(String), or null when infoURL is not on the info server's host.
     */
    public String getRequestInfoURL(String infoURL, String data) {
        // Both arguments must be non-blank, and the host of infoURL must equal the host of
        // BASE_INFO_URL; otherwise null is returned. The method is public, so callers can build
        // the same URL that the parsing paths fetch.
        if (StringUtil.isNotBlank(infoURL) && StringUtil.isNotBlank(data)
                && StringUtil.equals(Uri.parse(infoURL).getHost(), Uri.parse(BASE_INFO_URL).getHost())) {
            String QUERY = "?";
            // Chooses the joiner: if infoURL already contains '?', the new parameters are appended
            // with '&'. For path?x=1 and data "a b", the result is path?x=1&data=a+b&device-info=
            // followed by the device id.
            if (StringUtil.contains(infoURL, QUERY)) QUERY = "&";
            try {
                // data is form-encoded as UTF-8, while the device id from Lib.getDeviceUUID is
                // appended without encoding.
                return infoURL + QUERY + "data=" + URLEncoder.encode(data, "UTF-8") + "&"
                        + "device-info=" + Lib.getDeviceUUID(mContext);
            } catch (UnsupportedEncodingException e) {
                // Every Java platform must support UTF-8, so this branch is not expected to run.
                // If it did, the method would fall through to return null.
                e.printStackTrace();
            }
        }

        return null;
    }
}
