/*
 * requestWithParameterAndFetchData posts on a new thread, parses the body, then queues fetchData
 * on the main looper through handler. fetchData dispatches by kind to DBOpenHelper updates,
 * IntroActivity's static state fields or the registered listeners, and fetchMyPageList fills
 * GlobalApplication's lists. Listeners are plain fields read when the answer arrives, so one set
 * after a request but before its answer still receives it.
 */
package evbevan.zroad.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Posts a request's form to the service's server off the main thread and hands the JSON answer,
 * by kind, to the database, the start-up states or a listener, on the main thread. Each answer
 * is an object whose "result" is "OK" or the server's code.
 */
public class RequestJson {

	/**
	 * One client shared by every instance, so its connection pool and threads serve all requests.
	 */
	private static final OkHttpClient client = new OkHttpClient();

	Context context;
	/**
	 * Bound to the main looper so fetchData, with its database writes, static states and listener
	 * calls, runs on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private OnLoginResultListener onLoginResultListener = null;
	private OnRequestInfoFcmYnResultListener onRequestInfoFcmYnResultListener = null;
	private OnRequestPlayHitResultListener onRequestPlayHitResultListener = null;
	private OnRequestListResultListener onRequestListResultListener = null;

	public interface OnLoginResultListener {
		void loginResult(String loginJsonResult);
	}

	public interface OnRequestInfoFcmYnResultListener {
		void requestInfoFcmYnResult(String returnCode, String returnJsonObjectString, String fcmYn, String method);
	}

	public interface OnRequestPlayHitResultListener {
		void requestPlayHitResult(String sResult, String play_remain_time);
	}

	public interface OnRequestListResultListener {
		void requestListResult(String sResult);
	}

	/**
	 * The application context is kept because the worker thread outlives the call, and because
	 * fetchMyPageList casts it to GlobalApplication.
	 */
	public RequestJson(Context context) {
		this.context = context.getApplicationContext();
	}

	public void setOnLoginResultListener(OnLoginResultListener onLoginResultListener) {
		this.onLoginResultListener = onLoginResultListener;
	}

	public void setOnRequestInfoFcmYnResultListener(OnRequestInfoFcmYnResultListener onRequestInfoFcmYnResultListener) {
		this.onRequestInfoFcmYnResultListener = onRequestInfoFcmYnResultListener;
	}

	public void setOnRequestPlayHitResultListener(OnRequestPlayHitResultListener onRequestPlayHitResultListener) {
		this.onRequestPlayHitResultListener = onRequestPlayHitResultListener;
	}

	public void setOnRequestListResultListener(OnRequestListResultListener onRequestListResultListener) {
		this.onRequestListResultListener = onRequestListResultListener;
	}

	/**
	 * Posts params to url. With isFetchData the answer is handled by kind (a failed request or an
	 * answer that is no JSON object counts as the kind's error); without it the answer is not read.
	 */
	public void requestWithParameterAndFetchData(final String url, final String kind, final String mode, final HashMap<String, String> params, final boolean isFetchData) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Stays null when the call throws, returns a non-2xx status or has no body;
				// fetchData then sees a null json and reports JSON_ERROR.
				String body = null;
				FormBody.Builder form = new FormBody.Builder();
				for (Map.Entry<String, String> param : params.entrySet()) {
					// Null values are sent as empty fields, since FormBody does not accept null
					// values.
					form.add(param.getKey(), Utility.getNullConvert(param.getValue()));
				}
				// execute blocks this worker thread; the body is read inside the
				// try-with-resources, before the response is closed.
				try (Response response = client.newCall(new Request.Builder().url(url).post(form.build()).build()).execute()) {
					if (response.isSuccessful() && response.body() != null) {
						body = response.body().string();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Requests that don't fetch data stop here after the call, so no listener or state
				// is touched.
				if (!isFetchData) {
					return;
				}
				JSONObject answer = null;
				try {
					// A body that is a JSON array or plain text fails here and is handled the same
					// as no answer.
					answer = body == null ? null : new JSONObject(body);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Copied into a final local so the main-thread Runnable can capture it.
				final JSONObject json = answer;
				handler.post(new Runnable() {
					@Override
					public void run() {
						fetchData(kind, mode, params, json);
					}
				});
			}
		}).start();
	}

	private void fetchData(String kind, String mode, HashMap<String, String> params, JSONObject json) {
		// Falls back to JSON_ERROR when there is no answer or no result field; a result of "ok"
		// still counts as OK because the check ignores case.
		String result = json == null ? "JSON_ERROR" : json.optString("result", "JSON_ERROR");
		boolean isOk = result.equalsIgnoreCase("OK");
		DBOpenHelper dbOpenHelper = DBOpenHelper.getInstance(context);

		// Kinds are matched ignoring case; an unknown kind does nothing, so its caller never hears
		// back.
		if (kind.equalsIgnoreCase("Info")) {
			if (isOk) {
				dbOpenHelper.updateColumnToInfoTable("memId", json.optString("mem_id"), null, "ONE");
				dbOpenHelper.updateColumnToInfoTable("userId", json.optString("user_id"), null, "ONE");
				dbOpenHelper.updateColumnToInfoTable("fcm_YN", json.optString("fcm_YN"), null, "ONE");
			}
			// Any non-OK answer, JSON_ERROR included, marks the info download as failed for
			// IntroActivity.
			IntroActivity.initInfoJsonState = isOk ? "DOWNLOADING_DONE" : "DOWNLOADING_ERROR";
		} else if (kind.equalsIgnoreCase("SubscribeListAll")) {
			// A non-OK result, or an OK answer without a list array, counts as an error; an empty
			// array is DOWNLOADING_DONE with no rows inserted.
			JSONArray list = isOk ? json.optJSONArray("list") : null;
			for (int i = 0; list != null && i < list.length(); i++) {
				JSONObject subscribe = list.optJSONObject(i);
				dbOpenHelper.insertToSubscribeTable(subscribe.optString("men_id"), subscribe.optString("sub_id"));
			}
			IntroActivity.initSubscribeJsonState = list != null ? "DOWNLOADING_DONE" : "DOWNLOADING_ERROR";
		} else if (kind.equalsIgnoreCase("Login")) {
			if (isOk) {
				dbOpenHelper.updateColumnToInfoTable("userId", json.optString("user_id"), null, "ONE");
			}
			// Without a listener the user id is still saved, but nothing is notified.
			if (onLoginResultListener != null) {
				onLoginResultListener.loginResult(result);
			}
		} else if (kind.equalsIgnoreCase("InfoFcmYn")) {
			if (onRequestInfoFcmYnResultListener != null) {
				// The listener gets the raw answer text (empty when there is none), the fcmYn
				// value that was sent, and the request's mode as its method.
				onRequestInfoFcmYnResultListener.requestInfoFcmYnResult(result, json == null ? "" : json.toString(), params.get("fcmYn"), mode);
			}
		} else if (kind.equalsIgnoreCase("MyPageSubscribe") || kind.equalsIgnoreCase("MyPageReply")) {
			// A non-OK answer passes a null list, which fetchMyPageList reports as JSON_ERROR
			// without touching the lists.
			fetchMyPageList(kind, mode, isOk ? json.optJSONArray("list") : null);
		} else if (kind.equalsIgnoreCase("PlayHit")) {
			if (onRequestPlayHitResultListener != null) {
				// play_remain_time is empty when the answer lacks that field or no answer came.
				onRequestPlayHitResultListener.requestPlayHitResult(result, json == null ? "" : json.optString("play_remain_time"));
			}
		}
	}

	/**
	 * The member's subscriptions or replies into GlobalApplication's my-page lists ("UPDATE" loads
	 * them afresh, "MORE" adds the next page); an empty page shows the NODATA toast.
	 */
	private void fetchMyPageList(String kind, String mode, JSONArray list) {
		// The cast needs the application object to be a GlobalApplication.
		GlobalApplication globalApplication = (GlobalApplication) context;
		boolean isSubscribe = kind.equalsIgnoreCase("MyPageSubscribe");
		// Only an UPDATE with a usable list clears the old rows, so a failed refresh leaves the
		// shown list as it was; MORE and other modes append.
		if (list != null && mode.equalsIgnoreCase("UPDATE")) {
			(isSubscribe ? globalApplication.getDataMyPageSubscribeArrayList() : globalApplication.getDataMyPageReplyArrayList()).clear();
		}
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject row = list.optJSONObject(i);
			if (isSubscribe) {
				DataMyPageSubscribeList subscribe = new DataMyPageSubscribeList();
				subscribe.setSubscribeId(row.optString("sub_id"));
				subscribe.setMenId(row.optString("men_id"));
				subscribe.setMenuName(row.optString("menu_name"));
				globalApplication.getDataMyPageSubscribeArrayList().add(subscribe);
			} else {
				DataReplyList reply = new DataReplyList();
				reply.setReplyId(row.optString("reply_id"));
				reply.setMenId(row.optString("men_id"));
				reply.setConId(row.optString("con_id"));
				reply.setContents(row.optString("contents"));
				globalApplication.getDataMyPageReplyArrayList().add(reply);
			}
		}
		// An empty page toasts NODATA, which for MORE means there are no further rows; a failed
		// request shows no toast.
		if (list != null && list.length() == 0) {
			new Library(context).showToastMessage(isSubscribe ? "MyPageSubscribe" : "Reply", mode, "NODATA");
		}
		if (onRequestListResultListener != null) {
			// An empty list still reports OK.
			onRequestListResultListener.requestListResult(list == null ? "JSON_ERROR" : "OK");
		}
	}
}
