/*
 * Drives the whole start-up the way a user sees it, and saves a numbered record of each stop. The
 * screen counter numbers the files, so they sort in the order they were shown: 01-intro,
 * 02-intro-banner, 03-intro-banner and so on. NATIVE graphics mode makes View.draw produce real
 * pixels for the PNGs.
 */
package evbevan.zroad.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The start (README): the host's part only. Starts the stand-in, launches IntroActivity as the
 * launcher would, lets the start-up flow run to the main screen, and writes what each screen
 * shows under target/screens (its texts, and a PNG of it).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppRun {

    /**
     * Relative to the working directory the tests run from.
     */
    static final File SCREENS = new File("target", "screens");
    /**
     * Shared by every show call in the test, so each call gets the next number.
     */
    private int screen = 0;

    @Test
    public void start() throws Exception {
        SCREENS.mkdirs();
        final IntroActivity intro = launchIntro();
        show(intro, "intro");
        // Waits for the first banner before recording it. After the close click, the same name
        // records the banner that replaces it, under the next number.
        waitFor(() -> intro.bannerFrameLayout.getVisibility() == View.VISIBLE);
        show(intro, "intro-banner");
        click(intro, R.id.bannerCloseButton);
        show(intro, "intro-banner");
        waitFor(() -> shadowOf(intro).peekNextStartedActivity() != null);

        Intent next = shadowOf(intro).getNextStartedActivity();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // A condition that is already true only turns the main looper once, letting posted layout
        // and loading work run before the capture.
        waitFor(() -> true);
        show(main, "main");
        // Opened with animate set to false, so the drawer is fully open when the view is drawn.
        main.drawerLayout.openDrawer(GravityCompat.START, false);
        waitFor(() -> true);
        show(main, "main-left-menu");
    }

    /** Writes the texts of the activity's visible views and a PNG of it. */
    private void show(Activity activity, String name) throws Exception {
        // For example, the third call named intro-banner gives 03-intro-banner, and both the .txt
        // and .png files use that base.
        String file = String.format("%02d-%s", ++screen, name);
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder(activity.getClass().getSimpleName()).append('\n');
        collect(root, texts);
        Files.write(new File(SCREENS, file + ".txt").toPath(), texts.toString().getBytes(StandardCharsets.UTF_8));
        System.out.println("== " + file + "\n" + texts);

        // createBitmap rejects a zero size, so a root that has not been laid out still gets a 1×1
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(new File(SCREENS, file + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Depth-first, in child order. A view that is not VISIBLE is skipped together with its whole
     * subtree. Buttons are TextViews, so their labels are listed too. A TextView with empty text
     * adds nothing but is still descended into.
     */
    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("  ").append(((TextView) view).getText()).append('\n');
        } else if (view instanceof WebView) {
            texts.append("  [page] ").append(shadowOf((WebView) view).getLastLoadedUrl()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
