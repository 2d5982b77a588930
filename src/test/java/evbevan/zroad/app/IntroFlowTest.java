/*
 * Follows IntroActivity from launch to MainActivity under different server answers. Each test uses
 * launchIntro, so AppRun cancels leftover timers after the test. The tests that change StubServer
 * fields reset them in finally, because one failure would otherwise leak into later tests. Banner
 * order is checked through the layouts' visibility: the single banner with its buttons first, then
 * the dual banner without buttons.
 */
package evbevan.zroad.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class IntroFlowTest extends AppRun {

    @Test
    public void startupShowsBannersInOrderThenOpensMainActivity() throws Exception {
        final IntroActivity intro = launchIntro();
        // Banners appear only after the server answers, so the test waits on visibility rather
        // than asserting at once.
        waitFor(() -> intro.bannerFrameLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, intro.bannerImageFrameLayout.getVisibility());
        assertEquals(View.VISIBLE, intro.bannerButtonLinearLayout.getVisibility());

        click(intro, R.id.bannerCloseButton);
        assertEquals(View.VISIBLE, intro.bannerDualImageFrameLayout.getVisibility());
        assertEquals(View.GONE, intro.bannerButtonLinearLayout.getVisibility());

        waitFor(() -> shadowOf(intro).peekNextStartedActivity() != null);
        Intent main = shadowOf(intro).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // No banner was tapped, so the bundle carries an empty innerBannerImgUrl rather than none.
        assertEquals("", main.getBundleExtra("INNER_BANNER_INFORMATION").getString("innerBannerImgUrl"));
    }

    @Test
    public void bannerHiddenForTodayIsNotShownAgainThatDay() throws Exception {
        final IntroActivity first = launchIntro();
        waitFor(() -> first.bannerFrameLayout.getVisibility() == View.VISIBLE);
        // Hiding for today also moves on to the dual banner, just as close does.
        click(first, R.id.bannerdayHiddenButton);
        assertEquals(View.VISIBLE, first.bannerDualImageFrameLayout.getVisibility());
        close(first);

        final IntroActivity second = launchIntro();
        waitFor(() -> second.bannerFrameLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, second.bannerDualImageFrameLayout.getVisibility());
        // The day-hidden choice survives into a new IntroActivity, so the second launch skips
        // straight to the dual banner.
        assertEquals(View.GONE, second.bannerImageFrameLayout.getVisibility());
    }

    @Test
    public void failedConfigurationShowsNetworkErrorWhoseButtonClosesTheApp() throws Exception {
        // Failing only the configuration path makes the intro show NETWORK_ERROR, whose positive
        // button finishes it.
        server.failing.add("/api/app");
        try {
            final IntroActivity intro = launchIntro();
            waitFor(() -> intro.getSupportFragmentManager().findFragmentByTag("NETWORK_ERROR") != null);
            assertEquals(intro.getString(R.string.alert_network_error_message),
                    shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
            press(DialogInterface.BUTTON_POSITIVE);
            assertTrue(intro.isFinishing());
        } finally {
            server.failing.clear();
        }
    }

    @Test
    public void otherVersionAsksToUpdateAndLaterGoesOn() throws Exception {
        // Any version other than the app's own triggers APP_VERSION. Null restores the normal
        // answer.
        server.androidVersion = "9.9";
        try {
            final IntroActivity later = launchIntro();
            waitFor(() -> later.getSupportFragmentManager().findFragmentByTag("APP_VERSION") != null);
            // Negative means later: the flow carries on to the banner.
            press(DialogInterface.BUTTON_NEGATIVE);
            waitFor(() -> later.bannerFrameLayout.getVisibility() == View.VISIBLE);
            close(later);

            final IntroActivity update = launchIntro();
            waitFor(() -> update.getSupportFragmentManager().findFragmentByTag("APP_VERSION") != null);
            press(DialogInterface.BUTTON_POSITIVE);
            // Positive opens the store page for the app's package and finishes the intro.
            assertEquals("market://details?id=evbevan.zroad.app", shadowOf(update).getNextStartedActivity().getDataString());
            assertTrue(update.isFinishing());
        } finally {
            server.androidVersion = null;
        }
    }

    @Test
    public void bannerTapOpensItsInAppLinkAndCountsTheHit() throws Exception {
        final IntroActivity intro = launchIntro();
        waitFor(() -> intro.bannerFrameLayout.getVisibility() == View.VISIBLE);
        // The hit count is read before the tap, defaulting to 0 when B1 has no hits yet, so
        // earlier tests do not matter.
        final int hits = server.bannerHits.getOrDefault("B1", 0);
        click(intro, R.id.bannerImageView);

        Intent main = shadowOf(intro).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("http://cms.streamhost.example/front/view?app_id=164&men_id=12",
                main.getBundleExtra("INNER_BANNER_INFORMATION").getString("innerBannerImgUrl"));
        // The hit is sent in the background, so the test waits for the server's count to rise by
        // exactly one.
        waitFor(() -> server.bannerHits.getOrDefault("B1", 0) == hits + 1);

        // A quick second tap, before the intro has stopped, opens nothing more.
        click(intro, R.id.bannerImageView);
        assertNull(shadowOf(intro).getNextStartedActivity());
    }

    @Test
    public void restartGoesStraightToTheMainScreenAskingForTheMemberOnce() throws Exception {
        // The count is read before the test, defaulting to an empty list, so the assertion below
        // checks for exactly one new member request.
        final int memberRequests = server.forms.getOrDefault("/api/app_proc/app_start2", List.of()).size();
        // The customer centre restored in a new process, with no configuration loaded yet.
        Bundle saved = new Bundle();
        // With this saved flag, CustomerCenterActivity finishes itself during create and starts
        // the intro.
        saved.putString("IS_NEED_RESTART_APPLICATION", "YES");
        CustomerCenterActivity center = Robolectric.buildActivity(CustomerCenterActivity.class).create(saved).get();
        assertTrue(center.isFinishing());
        final IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, shadowOf(center).getNextStartedActivity()).setup().get();
        waitFor(() -> shadowOf(intro).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        // Going straight to main still asks the server for the member once, and only once.
        assertEquals(memberRequests + 1, server.forms.get("/api/app_proc/app_start2").size());
    }
}
