package evbevan.zroad.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;


import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "evbevan.zroad.app.firebaseinitprovider");
    }

    @After
    public void tearDown() {
        FirebaseApp.clearInstancesForTest();
    }

    @Test
    public void launcherStartsIntroActivityWithItsViews() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertSame(GlobalApplication.class, context.getClass());
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(IntroActivity.class.getName(), launch.getComponent().getClassName());

        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
        Activity intro = controller.get();

        assertEquals(View.VISIBLE, intro.findViewById(R.id.loadingImageView).getVisibility());
        assertEquals(View.GONE, intro.findViewById(R.id.bannerFrameLayout).getVisibility());
        for (int id : new int[]{R.id.bannerImageView, R.id.bannerFirstHalfImageView, R.id.bannerSecondHalfImageView,
                R.id.bannerdayHiddenButton, R.id.bannerCloseButton, R.id.progressBar}) {
            assertNotNull(intro.findViewById(id));
        }
        controller.pause().stop().destroy();
    }
}
