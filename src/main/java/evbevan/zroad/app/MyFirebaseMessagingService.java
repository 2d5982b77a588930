/*
 * Turns each FCM message that reaches onMessageReceived into a system notification built from its
 * data keys: "messageStyle", "title", "message" and "imageUrl". From Android O the channel carries
 * the sound, light and vibration settings; on older versions the same settings go on the builder.
 * The style value picks one of three layouts: plain, a downloaded big picture, or big text for
 * anything else. Tapping the notification opens IntroActivity. Every notification uses the same
 * id, so only the latest is shown.
 */
package evbevan.zroad.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Public class Object
 * High-Level :
 * Firebase Cloud Messaging 에서 보내는 Notification Message 수신 및 처리
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    // FCM channel id
    private static final String channelId = "FirebaseMsgService";


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        if (remoteMessage.getData().size() > 0) {
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
        }

        // The message is passed on whatever its payload holds.
        sendNotification(remoteMessage);
    }

    /**
     * Create and show a simple FCM notification containing the received FCM message.
     *
     * @param remoteMessage FCM message body received.
     */
    private void sendNotification(RemoteMessage remoteMessage) {

        // Notification Message Type
        String messageStyleRemoteMessage = Utility.getNullConvert(remoteMessage.getData().get("messageStyle")); // NormalStyle, BigPictureStyle (그 외: BigTextStyle)
        // messageStyle is compared with equalsIgnoreCase below without a null check, so
        // getNullConvert must return non-null for missing keys. Both the content title and the big
        // title come from the "title" key, and "message" supplies the body text.
        String titleRemoteMessage = Utility.getNullConvert(remoteMessage.getData().get("title"));
        String messageTextRemoteMessage = Utility.getNullConvert(remoteMessage.getData().get("title"));
        String miniMessageTextRemoteMessage = Utility.getNullConvert(remoteMessage.getData().get("message"));
        String imageUrlRemoteMessage = Utility.getNullConvert(remoteMessage.getData().get("imageUrl"));

        // Launched like the home-screen icon, in a new task, with activities above IntroActivity
        // cleared.
        Intent intent = new Intent(this, IntroActivity.class);

        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        // FLAG_ONE_SHOT lets this PendingIntent fire only once, and request code 0 is shared by
        // every notification.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        // One sound URI serves both paths: it goes on the channel from O and on the builder below
        // O.
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel notificationChannel = null;


        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            // The system fixes a channel's sound, lights and vibration once the channel exists, so
            // changing them here only affects devices where "FirebaseMsgService" has not been
            // created yet. In the pattern {0, 1500}, the first value is the delay before vibrating
            // and the second is 1500 ms of vibration.
            notificationChannel = new NotificationChannel(channelId, "Notification Channel Info", NotificationManager.IMPORTANCE_HIGH);

            // Oreo 이상은 notification sound 를 채널에 설정
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();

            notificationChannel.setSound(sound, audioAttributes);

            // LED 사용여부
            notificationChannel.enableLights(true);
            // LED 색상
            notificationChannel.setLightColor(Color.BLUE);
            // 진동 여부
            notificationChannel.enableVibration(true);
            // 진동 패턴 설정
            notificationChannel.setVibrationPattern(new long[]{0, 1500});

            if (nm != null) {
                nm.createNotificationChannel(notificationChannel);
            }
        }

        // From O the channel id decides how the notification behaves; below O it is ignored and
        // the builder settings apply instead.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);

        builder.setTicker(titleRemoteMessage)
                // 필수 사항
                .setSmallIcon(R.mipmap.app_icon)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        // Below O there is no channel importance, so maximum priority takes its place; from O,
        // IMPORTANCE_HIGH on the channel does that job.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            builder.setPriority(Notification.PRIORITY_MAX);
        }

        // The LED is on for 1000 ms and off for 6000 ms. The vibration has no delay and lasts 1500
        // ms, matching the channel settings used from O.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            // 알림 소리
            builder.setSound(sound);
            // 알림 디바이스 LED 색상, 깜빡임 on, off ms단위
            builder.setLights(Color.BLUE, 1000, 6000);
            // 사용자 정의 진동 효과 : 진동, 쉼, 진동, 패턴으로 설정 – 첫번째 파라미터는 무조건 쉬는 시간이다.
            builder.setVibrate(new long[] {0, 1500});
        }

        // 1. FCM Notification Setting (Payload)
        if (messageStyleRemoteMessage.equalsIgnoreCase("NormalStyle")) {
            // [Layout Setting]-----------------
            builder.setContentTitle(messageTextRemoteMessage);
            // No style is set, so the expanded view shows just this title and text.
            builder.setContentText(miniMessageTextRemoteMessage);
            // [End Setting]--------------------
        }
        else if (messageStyleRemoteMessage.equalsIgnoreCase("BigPictureStyle")) {
            Bitmap bigPicture = null;

            try {
                // The image is downloaded synchronously before the notification is posted. A
                // malformed URL or a connection error throws and lands in the catch.
                URL url = new URL(imageUrlRemoteMessage);
                URLConnection conn = url.openConnection();
                InputStream is = conn.getInputStream();
                bigPicture = BitmapFactory.decodeStream(is);
                is.close();

                // 이미지를 BigPictureStyle(Large)로 보여줌
                NotificationCompat.Style style = new NotificationCompat.BigPictureStyle()
                        .bigPicture(bigPicture)
                        .bigLargeIcon(null)
                        .setBigContentTitle(messageTextRemoteMessage)
                        .setSummaryText(miniMessageTextRemoteMessage);
                // The picture is also set as the large icon for the collapsed view, while
                // bigLargeIcon(null) hides that icon when expanded so the image is not shown
                // twice.
                builder.setStyle(style);

                // [Layout Setting]-----------------
                builder.setContentTitle(messageTextRemoteMessage);
                builder.setContentText(miniMessageTextRemoteMessage);
                builder.setLargeIcon(bigPicture);
                // [End Setting]--------------------
            }
            catch (Exception e) {
                // If the download fails, the notification falls back to the plain title and text
                // with no picture, so it is still posted.
                e.printStackTrace();

                // [Layout Setting]-----------------
                builder.setContentTitle(messageTextRemoteMessage);
                builder.setContentText(miniMessageTextRemoteMessage);
                // [End Setting]--------------------
            }
        }
        else {
            // 이미지가 없는 경우 BigTextStyle(Large)로 보여줌
            NotificationCompat.Style style = new NotificationCompat.BigTextStyle()
                    .setBigContentTitle(messageTextRemoteMessage)
                    .bigText(miniMessageTextRemoteMessage);
            // This branch covers every other style value, including an absent one. The collapsed
            // view gets only the title, and the message text appears when the notification is
            // expanded.
            builder.setStyle(style);

            // [Layout Setting]-----------------
            builder.setContentTitle(messageTextRemoteMessage);
            // [End Setting]--------------------
        }

        // 2. Notification Service Run
        if (nm != null) {
            // A fixed id of 0 makes each new message replace the previous notification instead of
            // adding another.
            nm.notify(0, builder.build());
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }
}
