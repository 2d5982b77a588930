/*
 * A runnable walk-through that prints instead of asserting. It opens a player link through
 * Library, parses the started intent into ZonePlayerData, starts PlayerForegroundService with a
 * new ExoPlayer, then destroys it. Progress is marked by the server's recorded forms: /mobile/auth
 * after the start and /mobile/lms after the destroy. Each wait blocks until that path appears.
 */
package evbevan.zroad.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import kr.ixtevio.lib.zoneplayer.data.IntentDataParser;
import kr.ixtevio.lib.zoneplayer.data.IntentDataParserListener;
import kr.ixtevio.lib.zoneplayer.data.ZonePlayerData;
import kr.ixtevio.lib.zoneplayer.gui.video.PlayerForegroundService;

/**
 * The player library's example (README): the link that Library.openZoneplayerInFragment starts,
 * parsed by IntentDataParser against the stand-in's info URL, then PlayerForegroundService
 * started on the result with an ExoPlayer, and closed, which sends the "close" report.
 */
public class PlayerExample extends AppRun {

    @Test
    public void playLink() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Uri.encode puts the whole info URL, with its slashes and colon, inside the single
        // info-url parameter.
        new Library(main).openZoneplayerInFragment(Uri.parse("zoneplayer://player?info-url="
                + Uri.encode("http://info.example/mobile/info/base_info_url.php") + "&data=lecture-1"), main);
        Intent link = shadowOf(main).getNextStartedActivity();
        System.out.println("link: " + link.getData());

        // The listener only prints. A failed parse returns null, and the field reads in the next
        // statement would then throw NullPointerException.
        ZonePlayerData data = (ZonePlayerData) new IntentDataParser(main, link, new IntentDataParserListener() {
            @Override
            public void onParseFail(int errorCode) {
                System.out.println("parse failed: " + errorCode);
            }

            @Override
            public void onParseMessage(int code, String message) {
                System.out.println("parse message " + code + ": " + message);
            }
        }).parseIntentData();
        System.out.println("play: " + data.playTitle + " (" + data.mrl + ") for " + data.userID
                + ", " + data.arrayListBookmark.size() + " bookmarks, " + data.arrayListIndex.size() + " index entries");

        SimpleExoPlayer player = new SimpleExoPlayer.Builder(main).build();
        player.setPlayWhenReady(true);
        // The service object used to call startService is not the one that runs. The start intent
        // is recorded, and the running service is built from it with its start command run by
        // hand.
        new PlayerForegroundService().startService(main, data, 1.0f, player, new AdaptiveTrackSelection.Factory(), new DefaultTrackSelector(main));
        ServiceController<PlayerForegroundService> service = Robolectric.buildService(PlayerForegroundService.class,
                shadowOf(main.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        waitFor(() -> server.forms.containsKey("/mobile/auth"));
        System.out.println("foreground: " + (shadowOf(service.get()).getLastForegroundNotification() != null)
                + ", auth check: " + server.forms.get("/mobile/auth"));

        service.destroy();
        waitFor(() -> server.forms.containsKey("/mobile/lms"));
        System.out.println("report: " + server.forms.get("/mobile/lms"));
    }
}
