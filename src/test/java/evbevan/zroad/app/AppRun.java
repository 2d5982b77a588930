package evbevan.zroad.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stub.StubServer;

/**
 * What the device and its host do for the app in a test: the FirebaseApp, the stand-in server,
 * and the main looper turning while background threads answer.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {

    protected StubServer server;
    private final List<IntroActivity> intros = new ArrayList<>();

    @Before
    public void startHost() throws Exception {
        // A fresh server is started for each test, before any screen can send requests to it.
        server = StubServer.start();
        // Runs FirebaseInitProvider as the device would at start-up, so FirebaseApp is initialised
        // before services or activities use it.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "evbevan.zroad.app.firebaseinitprovider");
    }

    @After
    public void stopHost() {
        for (IntroActivity intro : intros) {
            close(intro);
        }
        // FirebaseApp instances are static. Clearing them lets the next test's provider initialise
        // the default app again.
        FirebaseApp.clearInstancesForTest();
    }

    /** Stops an intro left open: its timer outlives it otherwise, and its states are static. */
    protected static void close(IntroActivity intro) {
        if (intro.timer != null) {
            intro.timer.cancel();
        }
    }

    /** Turns the main looper until done holds, for at most ten seconds. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        // Each pass idles the main looper before checking, so waitFor(() -> true) drains the
        // looper exactly once. The sleep gives background threads time to answer.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            // Checked after the condition, so a condition that holds on the last pass still
            // passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    protected IntroActivity launchIntro() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        intros.add(intro);
        return intro;
    }

    /** Runs the start-up flow, closing the banners, to the MainActivity it opens. */
    protected MainActivity startToMain() throws Exception {
        final IntroActivity intro = launchIntro();
        waitFor(() -> {
            // Banners can follow one another, so each is closed whenever the button row and frame
            // are both showing.
            if (intro.bannerButtonLinearLayout.getVisibility() == View.VISIBLE && intro.bannerFrameLayout.getVisibility() == View.VISIBLE) {
                intro.bannerCloseButton.performClick();
            }
            return shadowOf(intro).peekNextStartedActivity() != null;
        });
        // Built from the intent the intro started, so its extras reach MainActivity.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(intro).getNextStartedActivity()).setup().get();
    }

    /** Presses a button of the dialog on show. */
    protected static void press(int whichButton) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(whichButton).performClick();
        // Lets the work the click posts to the main thread run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger down and up on the view, for the screens that act on touch. */
    protected static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Down and up at the same instant at (1,1), for views that act on touch events rather than
        // clicks.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T click(T activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
