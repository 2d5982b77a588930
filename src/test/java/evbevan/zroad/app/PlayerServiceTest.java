/*
 * Tests of the player library's link parsing and its foreground sound service, against the
 * inherited server. parse wraps a link in a VIEW intent for IntentDataParser. Its listener appends
 * each failure code, or code and message, to parseEvents, so a test can check the exact sequence.
 * play starts PlayerForegroundService through startService, builds the running service from the
 * recorded start intent, and keeps the controller and player in fields. stopPlayer destroys any
 * service still held after each test, so tests that destroy it themselves set the field to null.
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
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kr.ixtevio.lib.zoneplayer.data.IntentDataParser;
import kr.ixtevio.lib.zoneplayer.data.IntentDataParserListener;
import kr.ixtevio.lib.zoneplayer.data.ZonePlayerData;
import kr.ixtevio.lib.zoneplayer.gui.download.ContentsDatabase2;
import kr.ixtevio.lib.zoneplayer.gui.video.PlayerForegroundService;
import kr.ixtevio.lib.zoneplayer.interfaces.ZoneDownloadReqData;

/** The player library's link parsing and background sound service, against the stand-in. */
public class PlayerServiceTest extends AppRun {

    /**
     * The info URL encoded as one query parameter, shared by the player and download links below.
     */
    static final String INFO = "info-url=" + Uri.encode("http://info.example/mobile/info/base_info_url.php");

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> parseEvents = new ArrayList<>();
    private ServiceController<PlayerForegroundService> service;
    private SimpleExoPlayer player;

    private final IntentDataParserListener listener = new IntentDataParserListener() {
        @Override
        public void onParseFail(int errorCode) {
            parseEvents.add(String.valueOf(errorCode));
        }

        @Override
        public void onParseMessage(int code, String message) {
            // Messages are trimmed so events compare as code, one space, then the text.
            parseEvents.add(code + " " + message.trim());
        }
    };

    private Object parse(String link) {
        return new IntentDataParser(context, new Intent(Intent.ACTION_VIEW, Uri.parse(link)), listener).parseIntentData();
    }

    /** Starts the service as an app would, and runs its start command as Android would. */
    private PlayerForegroundService play(ZonePlayerData data) throws Exception {
        player = new SimpleExoPlayer.Builder(context).build();
        player.setPlayWhenReady(true);
        new PlayerForegroundService().startService(context, data, 1.5f, player, new AdaptiveTrackSelection.Factory(), new DefaultTrackSelector(context));
        // Start id 1 for the first command. Later commands on the same controller use 2 and 3.
        service = Robolectric.buildService(PlayerForegroundService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        waitFor(() -> true);
        return service.get();
    }

    private Map<String, String> lastForm(String path) {
        List<Map<String, String>> forms = server.forms.get(path);
        // Returns null instead of throwing when the path has no forms, so waitFor conditions can
        // poll before the first request arrives.
        return forms == null || forms.isEmpty() ? null : forms.get(forms.size() - 1);
    }

    @After
    public void stopPlayer() {
        // Tests that destroy the service themselves null the field so it is not destroyed twice.
        if (service != null) {
            service.destroy();
        }
    }

    @Test
    public void playerLinkFetchesItsInfo() {
        ZonePlayerData data = (ZonePlayerData) parse("zoneplayer://player?site-id=100&" + INFO + "&data=lecture-1");
        assertEquals("church01", data.userID);
        assertEquals("주일 설교 - 믿음의 길", data.playTitle);
        assertEquals("300", data.arrayListBookmark.get(1).startTime);
        assertEquals("240", data.arrayListIndex.get(0).endTime);
        assertEquals("UTF-8", data.arrayListSubtitles.get(0).subtitlesCharSet);
        assertEquals("key-church01", data.authKey);
        // The info request posts the link's data value and a 36-character device-info value.
        assertEquals("lecture-1", lastForm("/mobile/info/base_info_url.php").get("data"));
        assertEquals(36, lastForm("/mobile/info/base_info_url.php").get("device-info").length());
    }

    @Test
    public void downloadLinksGiveTheirContents() throws Exception {
        @SuppressWarnings("unchecked")
        ArrayList<ZoneDownloadReqData> contents = (ArrayList<ZoneDownloadReqData>) parse("zoneplayer://download?" + INFO + "&data=download-1");
        assertEquals(2, contents.size());
        assertEquals("교회학교", contents.get(0).siteName);
        assertEquals(1, contents.get(0).isCert);
        assertEquals(1900000000L, contents.get(0).certEndTime);
        assertEquals(2, contents.get(0).lectureSeq);
        assertEquals("L", contents.get(1).videoQuality);
        assertEquals("일반", contents.get(1).videoQualityName);

        String json = "{\"site-id\": \"100\", \"user-id\": \"church01\", \"mrl\": \"file:///sdcard/sermon-1.mp4\", \"play-title\": \"믿음의 길\", \"file-id\": \"f-1\"}";
        // downloadplay takes the whole URL-encoded JSON as its query and needs no info request.
        // parseStringData reads the same JSON directly, and none of the three parses reports an
        // event.
        ZonePlayerData downloaded = (ZonePlayerData) parse("zoneplayer://downloadplay?" + URLEncoder.encode(json, "UTF-8"));
        assertEquals("f-1", downloaded.fileID);
        assertEquals("file:///sdcard/sermon-1.mp4", downloaded.mrl);

        ZonePlayerData fromString = new IntentDataParser(context, json, listener).parseStringData();
        assertEquals("믿음의 길", fromString.playTitle);
        assertTrue(parseEvents.isEmpty());
    }

    @Test
    public void parseErrorsReachTheListenerWithTheirCodes() {
        // Each failing parse returns null and adds one event, in call order: no-user -1006, closed
        // -1004 with its text, unknown 0 with its text, missing data -1008, upload host -1002.
        // Then JSON without the needed fields -1005, downloadplay without a query -1008, and an
        // info URL on another host -1013.
        assertNull(parse("zoneplayer://player?" + INFO + "&data=no-user"));
        assertNull(parse("zoneplayer://player?" + INFO + "&data=closed"));
        assertNull(parse("zoneplayer://player?" + INFO + "&data=unknown"));
        assertNull(parse("zoneplayer://player?" + INFO));
        assertNull(parse("zoneplayer://upload?" + INFO + "&data=lecture-1"));
        assertNull(new IntentDataParser(context, "{\"user-id\": \"church01\"}", listener).parseStringData());
        assertNull(parse("zoneplayer://downloadplay"));
        assertNull(parse("zoneplayer://player?info-url=" + Uri.encode("http://cms.example/mobile/info/base_info_url.php") + "&data=lecture-1"));
        assertEquals(List.of("-1006", "-1004 서비스 점검 중입니다.", "0 등록된 콘텐츠가 없습니다.", "-1008", "-1002", "-1005", "-1008", "-1013"), parseEvents);
        // The last link is refused before any request is sent, so the server never saw that host.
        assertTrue(server.requests.stream().noneMatch(request -> request.contains("cms.example/mobile/info/")));
    }

    @Test
    public void serviceShowsThePlayerNotificationFlipsPlayAndReportsOnClose() throws Exception {
        ZonePlayerData data = (ZonePlayerData) parse("zoneplayer://player?" + INFO + "&data=lecture-1");
        PlayerForegroundService running = play(data);
        // The first notification shows the pause icon because the player was set to play when
        // ready.
        assertNotNull(shadowOf(running).getLastForegroundNotification());
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(PlayerForegroundService.NOTIFICATION_ID);
        // The notification's RemoteViews are inflated into a throwaway parent, so the play/pause
        // image can be read back by the resource it was created from.
        FrameLayout parent = new FrameLayout(context);
        assertEquals(R.drawable.baseline_pause_circle_outline_white, shadowOf(((ImageView) notification.contentView.apply(context, parent)
                .findViewById(R.id.view_play_pause)).getDrawable()).getCreatedFromResId());
        // The auth form with status start arrives asynchronously after the service begins.
        waitFor(() -> "start".equals(lastForm("/mobile/auth") == null ? null : lastForm("/mobile/auth").get("status")));

        // The play-pause action turns play-when-ready off and re-posts the notification under the
        // same NOTIFICATION_ID with the play icon.
        service.withIntent(new Intent(context, PlayerForegroundService.class).setAction("play-foreground-service-play-pause")).startCommand(0, 2);
        assertFalse(player.getPlayWhenReady());
        notification = shadowOf(manager).getNotification(PlayerForegroundService.NOTIFICATION_ID);
        assertEquals(R.drawable.baseline_play_circle_outline_white, shadowOf(((ImageView) notification.contentView.apply(context, parent)
                .findViewById(R.id.view_play_pause)).getDrawable()).getCreatedFromResId());

        // The close action stops the service and removes its notification, but does not destroy
        // it.
        service.withIntent(new Intent(context, PlayerForegroundService.class).setAction("play-foreground-service-close")).startCommand(0, 3);
        assertEquals(PlayerForegroundService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertNull(shadowOf(manager).getNotification(PlayerForegroundService.NOTIFICATION_ID));

        // Android stops the service; the "end" check goes out with the main thread left alone.
        running.onDestroy();
        // Dropping the controller keeps stopPlayer from destroying the service a second time. The
        // end status is polled every 20 ms for at most 10 seconds.
        service = null;
        long end = System.currentTimeMillis() + 10000;
        while (!"end".equals(lastForm("/mobile/auth").get("status"))) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        // The close report carries the info response's ext-info, the bookmarks as a JSON array of
        // title and time, and the user id.
        waitFor(() -> lastForm("/mobile/lms") != null && "close".equals(lastForm("/mobile/lms").get("mode")));
        Map<String, String> report = lastForm("/mobile/lms");
        assertEquals("과정=주일학교", report.get("ext-info"));
        assertEquals("[{\"title\":\"본문 봉독\",\"time\":\"75\"},{\"title\":\"설교\",\"time\":\"300\"}]", report.get("bookmark-list"));
        assertEquals("church01", report.get("user-id"));

        // A close from a notification left over from a process that is gone: there is no player.
        Robolectric.buildService(PlayerForegroundService.class, new Intent(context, PlayerForegroundService.class)
                .setAction("play-foreground-service-close")).create().startCommand(0, 1).destroy();
    }

    @Test
    public void aSecondStartKeepsOneDrmCheck() throws Exception {
        String json = "{\"site-id\": \"100\", \"user-id\": \"church01\", \"mrl\": \"http://cms.streamhost.example/files/sermon-1.mp3\","
                + " \"play-title\": \"새벽 기도\", \"drm-url\": \"http://info.example/mobile/drm\", \"drm-time\": \"60\"}";
        // Takes the count before starting, so the check does not depend on forms recorded earlier.
        final int checks = server.forms.getOrDefault("/mobile/drm", List.of()).size();
        play((ZonePlayerData) parse("zoneplayer://downloadplay?" + URLEncoder.encode(json, "UTF-8")));
        // A second play-start while already playing must not add a DRM check. After the first
        // check arrives and another second passes, exactly one more form exists.
        service.withIntent(new Intent(context, PlayerForegroundService.class).setAction("play-foreground-service-play-start")).startCommand(0, 2);
        waitFor(() -> server.forms.getOrDefault("/mobile/drm", List.of()).size() > checks);
        Thread.sleep(1000);
        assertEquals(checks + 1, server.forms.get("/mobile/drm").size());
    }

    @Test
    public void refusedAuthAndDrmStopTheServiceAndARefusedReportIsTriedFiveTimes() throws Exception {
        // lecture-2's auth is refused, so a toast shows and the service stops itself. It is
        // destroyed before the next play, which builds a new controller.
        play((ZonePlayerData) parse("zoneplayer://player?" + INFO + "&data=lecture-2"));
        waitFor(() -> "인증 정보가 올바르지 않습니다.".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
        service.destroy();

        // lecture-3's DRM check is refused, so play-when-ready goes off and the service stops. The
        // DRM form carries user-id visitor.
        play((ZonePlayerData) parse("zoneplayer://player?" + INFO + "&data=lecture-3"));
        waitFor(() -> "재생 권한이 없는 사용자입니다.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(player.getPlayWhenReady());
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
        assertEquals("visitor", lastForm("/mobile/drm").get("user-id"));
        service.destroy();

        String json = "{\"site-id\": \"100\", \"user-id\": \"guest-7\", \"mrl\": \"http://cms.streamhost.example/files/sermon-1.mp3\","
                + " \"play-title\": \"새벽 기도\", \"lms-url\": \"http://info.example/mobile/lms\", \"lms-time\": \"60\"}";
        // For guest-7 the lms report is refused and retried, so the wait ends only when five forms
        // for that user are recorded.
        play((ZonePlayerData) parse("zoneplayer://downloadplay?" + URLEncoder.encode(json, "UTF-8")));
        service.destroy();
        service = null;
        waitFor(() -> server.forms.getOrDefault("/mobile/lms", List.of()).stream().filter(form -> "guest-7".equals(form.get("user-id"))).count() == 5);
    }

    @Test
    public void fileMrlSavesStudyProgressOnClose() throws Exception {
        // Closing a file MRL writes a study_progress row for its file id in the library's
        // database. The expected study_time is 0, and try-with-resources closes the cursor on each
        // poll.
        String json = "{\"site-id\": \"100\", \"user-id\": \"church01\", \"mrl\": \"file:///sdcard/sermon-1.mp4\", \"play-title\": \"믿음의 길\", \"file-id\": \"f-1\"}";
        play((ZonePlayerData) parse("zoneplayer://downloadplay?" + URLEncoder.encode(json, "UTF-8")));
        service.destroy();
        service = null;
        waitFor(() -> {
            try (Cursor cursor = ContentsDatabase2.getInstance(context).getReadableDatabase()
                    .rawQuery("SELECT study_time FROM study_progress WHERE file_id = ?", new String[]{"f-1"})) {
                return cursor.moveToFirst() && "0".equals(cursor.getString(0));
            }
        });
    }
}
