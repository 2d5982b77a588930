/*
 * Reacts to Firebase instance-ID token refreshes by posting each new, non-empty token as the form
 * field "fcmToken" to a fixed server endpoint. The reply is neither waited for nor examined.
 */
package evbevan.zroad.app;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Public class Object
 * High-Level :
 * Firebase Cloud Messaging 토큰 갱신 수신
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        // getToken() is null while no token has been made yet.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        // Empty tokens are skipped as well, so only a non-empty value is ever posted.
        if (refreshedToken != null && !refreshedToken.equalsIgnoreCase("")) {
            sendRegistrationToServer(refreshedToken);
        }
    }

    private void sendRegistrationToServer(String token) {
        OkHttpClient httpClient = new OkHttpClient();
        FormBody body = new FormBody.Builder()
                .add("fcmToken", token)
                .build();

        Request request = new Request.Builder()
                .url("http://old.radio-portal.example/radio/rumpus/app_xml/jsontest.asp")
                .post(body)
                .build();

        // enqueue runs the call on OkHttp's own threads and returns at once. Success and failure
        // are both ignored in the callbacks.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
            }
        });
    }
}
