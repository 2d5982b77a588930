/*
 * Drives Library and the helpers around it directly, without going through screens. It covers
 * once-a-day play hits, subscribe rows and list cursors, and request parameters built from the
 * info table and device config. It also covers intents for login and the player link, cached
 * subscribe updates, and file and image downloads. The downloads and hits run on background
 * threads, so those tests wait on server counters or listener results with waitFor.
 */
package evbevan.zroad.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

public class LibraryTest extends AppRun {

    /**
     * Robolectric builds a fresh application for each test, so this field and the library made
     * from it do not carry state between tests.
     */
    private final GlobalApplication globalApplication = (GlobalApplication) RuntimeEnvironment.getApplication();
    private final Library library = new Library(globalApplication);

    @Test
    public void playHitReachesTheServerOnceADayPerContent() throws Exception {
        final int first = server.playHits.getOrDefault("12/501", 0);
        final int other = server.playHits.getOrDefault("12/502", 0);
        RequestJson requestJson = new RequestJson(globalApplication);
        library.playHit("12", "501", requestJson);
        // A second hit for the same content on the same day must not reach the server, while a
        // different content id still does.
        library.playHit("12", "501", requestJson);
        library.playHit("12", "502", requestJson);
        waitFor(() -> server.playHits.getOrDefault("12/502", 0) == other + 1);
        // Once 502 has arrived, this short pause gives a duplicate 501 time to arrive before the
        // count is checked.
        Thread.sleep(200);
        assertEquals(first + 1, (int) server.playHits.getOrDefault("12/501", 0));
    }

    @Test
    public void subscribeTableAndListCursors() {
        library.insertToSubscribeTable("12", "7");
        // A row with an empty menu id is stored, but the lookup below for the empty id still
        // returns "".
        library.insertToSubscribeTable("", "8");
        assertEquals("7", library.getSubscribeIdOfMenIdFromDb("12"));
        assertEquals("", library.getSubscribeIdOfMenIdFromDb(""));
        // Deleting with "07" clears the row stored as "7", as the next assertion shows.
        library.deleteFromSubscribeTable("07");
        assertEquals("", library.getSubscribeIdOfMenIdFromDb("12"));

        assertEquals("", library.getLastSubscribeId());
        // With empty lists, both cursors are "". Otherwise they are the id of the last list
        // element, "4" and "r4".
        assertEquals("", library.getLastReplyId("MyPage"));
        for (String id : new String[]{"3", "4"}) {
            DataMyPageSubscribeList subscribe = new DataMyPageSubscribeList();
            subscribe.setSubscribeId(id);
            globalApplication.getDataMyPageSubscribeArrayList().add(subscribe);
            DataReplyList reply = new DataReplyList();
            reply.setReplyId("r" + id);
            globalApplication.getDataReplyArrayList().add(reply);
        }
        assertEquals("4", library.getLastSubscribeId());
        assertEquals("r4", library.getLastReplyId("reply"));
        // Only the "reply" kind reads the reply list, so "MyPage" stays "" even with replies
        // cached.
        assertEquals("", library.getLastReplyId("MyPage"));
    }

    @Test
    public void parametersFollowTheMemberAndItsDefaults() {
        DBOpenHelper.getInstance(globalApplication).updateColumnToInfoTable("memId", "M5", null, "ONE");
        // The surrounding spaces are trimmed in the parameters, as are the device id's.
        globalApplication.getDeviceConfigMap().put("fcmToken", " device-token ");
        HashMap<String, String> info = library.getInfoParameter(" device-1 ", "initApp");
        assertEquals("M5", info.get("mem_id"));
        assertEquals("device-1", info.get("device_id"));
        assertEquals("device-token", info.get("fcm_token"));
        // Without a stored fcm_YN, the flag defaults to Y.
        assertEquals("Y", info.get("fcm_YN"));

        // Once the info table has its own token and flag, they win over the device config map.
        DBOpenHelper.getInstance(globalApplication).updateColumnToInfoTable("fcmToken", "stored-token", null, "ONE");
        DBOpenHelper.getInstance(globalApplication).updateColumnToInfoTable("fcm_YN", "N", null, "ONE");
        info = library.getInfoParameter("device-1", "initApp");
        assertEquals("stored-token", info.get("fcm_token"));
        assertEquals("N", info.get("fcm_YN"));

        // An empty content id is sent as "0", and the subscribe list asks for 30 records by
        // default.
        assertEquals("0", library.getPlayHitParameter("12", "").get("con_id"));
        assertEquals("30", library.getMySubscribeParameter("", "", "", "LIST", "").get("record_count"));
        // The member stored above is M5, and the comparison ignores case, so m5 matches. An empty
        // or different id does not.
        assertTrue(library.isMyReply("m5"));
        assertFalse(library.isMyReply(""));
        assertFalse(library.isMyReply("M6"));
    }

    @Test
    public void opensTheLoginScreenAndThePlayerLink() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        library.openLoginActivity("MainActivity", null, main);
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("MainActivity", login.getBundleExtra("FROM_WHERE_LOGIN_INFORMATION").getString("fromWhere"));

        // The rewritten link drops the path, moves site-id to the front with the value 100, and
        // keeps info-url and data. The intent is limited to the app's own package.
        library.openZoneplayerInFragment(Uri.parse("zoneplayer://player/ignored?info-url=http%3A%2F%2Finfo.example%2Fmobile%2Finfo%2Fbase_info_url.php&data=lecture-1&site-id=7"), main);
        Intent player = shadowOf(main).getNextStartedActivity();
        Uri link = player.getData();
        assertEquals("zoneplayer://player?site-id=100&info-url=http%3A%2F%2Finfo.example%2Fmobile%2Finfo%2Fbase_info_url.php&data=lecture-1", link.toString());
        assertEquals("evbevan.zroad.app", player.getPackage());
    }

    @Test
    public void subscribeUpdateReachesEachCachedEntryOfTheMenu() {
        // Only entries whose program or menu id is 12 take the new subscribe id. The others stay
        // null.
        globalApplication.getDataAodProgram().setProgramId("12");
        globalApplication.getDataVodProgram().setProgramId("13");
        globalApplication.getDataLiveAod().setMenId("12");
        globalApplication.getDataLiveVod().setMenId(null);
        new SubscribeDataUpdate(globalApplication).dataUpdate("12", "77");
        assertEquals("77", globalApplication.getDataAodProgram().getProgramSubscribeId());
        assertEquals("77", globalApplication.getDataLiveAod().getSubscribeId());
        assertEquals(null, globalApplication.getDataVodProgram().getProgramSubscribeId());
        assertEquals(null, globalApplication.getDataLiveVod().getSubscribeId());
        assertEquals(null, globalApplication.getDataScheduleLiveContent().getSubscribeId());
    }

    /**
     * The one-slot array lets the listener lambda hand back its result. An interrupt is requested
     * before waiting, so the loader reports THREAD_INTERRUPT.
     */
    private static String load(String url, File dir, boolean interrupt) throws Exception {
        final String[] result = new String[1];
        FileLoader loader = new FileLoader("bulletin.pdf", url, dir.getPath(), "PdfList");
        loader.setOnFileLoaderResultListener(data -> result[0] = data);
        if (interrupt) {
            loader.setDownloadThreadInterrupt();
        }
        waitFor(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void fileLoaderReportsDoneFailedAndInterruptedDownloads() throws Exception {
        File dir = new File(globalApplication.getFilesDir(), "pdf");
        File file = new File(dir, "bulletin.pdf");
        assertEquals("OK", load("http://cms.streamhost.example/files/bulletin.pdf", dir, false));
        // The downloaded bytes must match the seed file the server serves.
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(new File("stubs/seed/files/bulletin.pdf").toPath()), Files.readAllBytes(file.toPath())));

        assertEquals("DOWNLOADING_ERROR", load("http://cms.streamhost.example/files/missing.pdf", dir, false));
        // After a failed download no file is left, and the same holds after an interrupted one.
        assertFalse(file.exists());

        assertEquals("THREAD_INTERRUPT", load("http://cms.streamhost.example/files/bulletin.pdf", dir, true));
        assertFalse(file.exists());
    }

    @Test
    public void failedPlayerBannerImageTellsItsWaiters() throws Exception {
        // A waiting state is set first. Constructing the loader starts the download itself, and
        // the failure must reach this static array as DOWNLOADING_ERROR.
        MainActivity.aodPlayerBannerImageDownloadingState = new String[]{"DOWNLOADING_PROCESSING"};
        new ImageLoader(globalApplication, "missing.png", "https://s3.ap-northeast-2.amazonaws.com/poc-4-mediaconvert-seoul2/images/164/banner/missing.png",
                globalApplication.getFilesDir().getPath(), "AodPlayerBannerImage", 0, null);
        waitFor(() -> "DOWNLOADING_ERROR".equals(MainActivity.aodPlayerBannerImageDownloadingState[0]));
    }
}
