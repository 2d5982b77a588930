/*
 * Exercises the app's jobs that run outside its screen flows: the share list's copy and send
 * targets, the share popup opened from the main screen, push messages turned into notifications,
 * and token refresh reporting to the server. Each test gets AppRun's per-test setup, so every test
 * starts with a fresh StubServer and FirebaseApp. Apps count as installed once installApp
 * registers them for a plain-text send intent, which changes what the share targets find. push()
 * hands data straight to the messaging service and reads back notification 0. storeToken plants a
 * token through reflection so a later refresh finds one.
 */
package evbevan.zroad.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.PopupWindow;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;


public class AppJobsTest extends AppRun {

    /**
     * Base for the picture URLs in the big-picture test: the test expects the single.png suffix to
     * load and the none.png suffix to fail.
     */
    private static final String IMAGE_URL = "https://s3.ap-northeast-2.amazonaws.com/poc-4-mediaconvert-seoul2/images/164";

    /**
     * Makes Robolectric's package manager report an activity named packageName + ".ShareActivity"
     * for a text send intent. The entry lives on the application's package manager shadow, so only
     * activities built after the call see it. This is why the third share screen is built after
     * its install.
     */
    private static void installApp(String packageName) {
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = new ActivityInfo();
        resolveInfo.activityInfo.packageName = packageName;
        resolveInfo.activityInfo.name = packageName + ".ShareActivity";
        // Resolution is keyed on this intent, so the share code finds the package only when it
        // queries ACTION_SEND with type text/plain.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(send, resolveInfo);
    }

    @Test
    public void shareListCopiesTheLinkAndSendsItThroughTheInstalledApps() throws Exception {
        // The copy icon finishes this screen, so a second screen is built for the missing-app
        // cases and a third after the install.
        ShareListActivity share = Robolectric.buildActivity(ShareListActivity.class).setup().get();
        // tap sends real down and up touch events, because these icons act on touch rather than on
        // performClick.
        tap(share.findViewById(R.id.linkCopyImageView));
        ClipboardManager clipboard = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://share.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("클립보드에 링크가 복사되었습니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());

        share = Robolectric.buildActivity(ShareListActivity.class).setup().get();
        // With nothing installed, the first two targets only show a toast. The web target still
        // starts an activity whose URL is the link appended after u=.
        tap(share.findViewById(R.id.kakaoTalkImageView));
        assertEquals("카카오톡 앱이 설치되어 있지 않습니다.", ShadowToast.getTextOfLatestToast());
        tap(share.findViewById(R.id.smsImageView));
        assertEquals("메시지발송 앱이 없습니다.", ShadowToast.getTextOfLatestToast());
        tap(share.findViewById(R.id.faceBookImageView));
        assertEquals("https://www.facebook.com/sharer/sharer.php?u=http://share.example", shadowOf(share).getNextStartedActivity().getDataString());

        // Registered before the screen is built, so the messenger icon now sends an explicit
        // intent to that package, carrying the link as EXTRA_TEXT.
        installApp("com.kakao.talk");
        share = Robolectric.buildActivity(ShareListActivity.class).setup().get();
        tap(share.findViewById(R.id.kakaoTalkImageView));
        Intent send = shadowOf(share).getNextStartedActivity();
        assertEquals("com.kakao.talk", send.getComponent().getPackageName());
        assertEquals("http://share.example", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareIconOfTheMainScreenShowsTheSnsPopup() throws Exception {
        // Installed before startToMain so the popup's target already resolves when the popup is
        // built.
        installApp("com.facebook.katana");
        MainActivity main = startToMain();
        main.findViewById(R.id.shareImageView).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // A tap inside the popup starts the installed package's activity and also dismisses the
        // popup, as the last assertion checks.
        tap(popup.getContentView().findViewById(R.id.faceBookImageView));
        assertEquals("com.facebook.katana", shadowOf(main).getNextStartedActivity().getComponent().getPackageName());
        assertFalse(popup.isShowing());
    }

    /**
     * Arguments are key/value pairs in order, so an odd count would index past the end at data[i +
     * 1]. A new service is built for each call. The notification is read right after
     * onMessageReceived returns, with no waiting, so these tests rely on it being posted before
     * the call returns, image fetch included.
     */
    private static Notification push(String... data) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("x@gcm.googleapis.com");
        for (int i = 0; i < data.length; i += 2) {
            message.addData(data[i], data[i + 1]);
        }
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(message.build());
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Every case reads id 0, so each push replaces the previous notification at that id, and a
        // push that posts nothing makes the caller fail on null.
        return shadowOf(manager).getNotification(0);
    }

    @Test
    public void pushMessagesPostNotificationZeroInTheirStyles() throws Exception {
        // NormalStyle gives a plain notification with no style template, and its content intent
        // opens IntroActivity.
        Notification normal = push("messageStyle", "NormalStyle", "title", "주일 예배", "message", "오전 11시");
        assertEquals("주일 예배", normal.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("오전 11시", normal.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNull(normal.extras.getString(Notification.EXTRA_TEMPLATE));
        Intent open = shadowOf(normal.contentIntent).getSavedIntent();
        assertEquals(IntroActivity.class.getName(), open.getComponent().getClassName());

        // With no messageStyle key, the message goes out in BigTextStyle, with the message as the
        // big text.
        Notification text = push("title", "수요 예배", "message", "저녁 7시 30분");
        assertEquals(Notification.BigTextStyle.class.getName(), text.extras.getString(Notification.EXTRA_TEMPLATE));
        assertEquals("저녁 7시 30분", text.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
    }

    @Test
    public void bigPicturePushFetchesItsPictureOrFallsBackToText() throws Exception {
        // A picture that loads gives a BigPictureStyle carrying the bitmap in EXTRA_PICTURE.
        Notification picture = push("messageStyle", "BigPictureStyle", "title", "성탄 행사", "message", "함께해요", "imageUrl", IMAGE_URL + "/banner/single.png");
        assertEquals(Notification.BigPictureStyle.class.getName(), picture.extras.getString(Notification.EXTRA_TEMPLATE));
        assertNotNull(picture.extras.get(Notification.EXTRA_PICTURE));

        // A picture that cannot be fetched falls back to a plain notification with no template,
        // keeping the same title and text.
        Notification fallback = push("messageStyle", "BigPictureStyle", "title", "성탄 행사", "message", "함께해요", "imageUrl", IMAGE_URL + "/banner/none.png");
        assertNull(fallback.extras.getString(Notification.EXTRA_TEMPLATE));
        assertEquals("성탄 행사", fallback.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("함께해요", fallback.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /** Keeps a token where FirebaseInstanceId reads it, as the device's Firebase does once it has made one. */
    private static void storeToken(String token) throws Exception {
        // Calling getInstance first makes sure the static fields read below are already set.
        FirebaseInstanceId.getInstance();
        for (Field field : FirebaseInstanceId.class.getDeclaredFields()) {
            // Only static fields whose type comes from Firebase's iid package are searched. Each
            // SharedPreferences field of each such object gets the entry.
            if (Modifier.isStatic(field.getModifiers()) && field.getType().getName().startsWith("com.google.firebase.iid.")) {
                field.setAccessible(true);
                Object store = field.get(null);
                for (Field preferences : store.getClass().getDeclaredFields()) {
                    if (preferences.getType() == SharedPreferences.class) {
                        // commit writes synchronously, so the service started right after already
                        // reads the token. The JSON pairs the token with appVersion "1" and the
                        // current time.
                        preferences.setAccessible(true);
                        ((SharedPreferences) preferences.get(store)).edit().putString("|T|164000000000|*", new JSONObject()
                                .put("token", token).put("appVersion", "1").put("timestamp", System.currentTimeMillis()).toString()).commit();
                    }
                }
            }
        }
    }

    @Test
    public void tokenRefreshPostsTheTokenOnceThereIsOne() throws Exception {
        // This is the action Firebase uses for instance-id events. The same intent is used for
        // both starts.
        Intent refresh = new Intent("com.google.firebase.INSTANCE_ID_EVENT");
        // The first start runs before any token exists. The assertion at the end checks that this
        // start sent no empty token to the server.
        Robolectric.buildService(MyFirebaseInstanceIDService.class, refresh).create().startCommand(0, 1);
        storeToken("token-164");
        Robolectric.buildService(MyFirebaseInstanceIDService.class, refresh).create().startCommand(0, 1);
        // Posting happens off the main thread, so the test waits for the server to record the
        // token rather than checking at once.
        waitFor(() -> server.fcmTokens.contains("token-164"));
        assertFalse(server.fcmTokens.contains(""));
    }
}
