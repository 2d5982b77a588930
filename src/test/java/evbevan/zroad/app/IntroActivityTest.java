/*
 * Checks that the manifest wires the app up as the launcher expects: GlobalApplication as the
 * application class, and IntroActivity as the launch target. It then checks that the intro starts
 * with only its loading image shown and the banner views present. The activity is resolved from
 * the launch intent by class name rather than named directly.
 */
package evbevan.zroad.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class IntroActivityTest extends AppRun {

    @Test
    public void launcherStartsIntroActivityWithItsViews() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // assertSame on the class, so a subclass of GlobalApplication would fail.
        assertSame(GlobalApplication.class, context.getClass());
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(IntroActivity.class.getName(), launch.getComponent().getClassName());

        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity intro = Robolectric.buildActivity(launcher, launch).setup().get();
        // The timer is cancelled before the assertions, so it cannot change views while they are
        // read.
        close((IntroActivity) intro);

        assertEquals(View.VISIBLE, intro.findViewById(R.id.loadingImageView).getVisibility());
        // The banner stays GONE until the configuration has loaded.
        assertEquals(View.GONE, intro.findViewById(R.id.bannerFrameLayout).getVisibility());
        for (int id : new int[]{R.id.bannerImageView, R.id.bannerFirstHalfImageView, R.id.bannerSecondHalfImageView,
                R.id.bannerdayHiddenButton, R.id.bannerCloseButton, R.id.progressBar}) {
            assertNotNull(intro.findViewById(id));
        }
    }
}
