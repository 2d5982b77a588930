/*
 * Robolectric tests of the main screen. Each test reaches MainActivity through the inherited
 * startToMain helper, or builds it directly from an intent. It then reads the URL last loaded by
 * the WebView in the content frame and the ListView in the left-menu frame. Menu rows are driven
 * by performItemClick. Rows that open other screens are checked through the next started intent.
 * Dialog buttons are answered with the inherited press helper. The page and leftMenu helpers rely
 * on the web view and the list each being child 0 of their frame.
 */
package evbevan.zroad.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppRun {

    /**
     * Robolectric's WebView shadow records the last URL handed to the view, not anything fetched.
     * The cast throws ClassCastException if child 0 of the content frame is not a WebView.
     */
    private static String page(MainActivity main) {
        return shadowOf((WebView) ((ViewGroup) main.findViewById(R.id.contentFrameLayout)).getChildAt(0)).getLastLoadedUrl();
    }

    private static ListView leftMenu(MainActivity main) {
        return (ListView) ((ViewGroup) main.findViewById(R.id.leftMenuFrameLayout)).getChildAt(0);
    }

    @Test
    public void opensOnTheHomePageWithTheServedMenusAndBackClosesIt() throws Exception {
        MainActivity main = startToMain();
        // The home page is webPagePath followed by 11. Menu row 1 is expected to load the same
        // prefix followed by 12.
        assertEquals(Constant.webPagePath + "11", page(main));
        ListView menu = leftMenu(main);
        // Copies the adapter items in order, so a change in menu order or count fails the array
        // comparison. The String cast assumes the adapter holds plain titles.
        String[] titles = new String[menu.getAdapter().getCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = (String) menu.getAdapter().getItem(i);
        }
        assertArrayEquals(new String[]{"홈", "오늘의 말씀", "교회학교 게시판", "고객센터", "공유하기"}, titles);

        // The downloaded logo (4:1) fits between the menu and the share icons on a 320 dp screen.
        ImageView logo = main.findViewById(R.id.logoImageView);
        // Starts from the drawable's own bounds and maps them through the image matrix to get the
        // scaled rectangle inside the view. It then shifts by the view's left edge into the
        // parent's coordinates; only x is shifted because only left and right are compared.
        RectF drawn = new RectF(logo.getDrawable().getBounds());
        logo.getImageMatrix().mapRect(drawn);
        drawn.offset(logo.getLeft(), 0);
        assertTrue(drawn.width() > 0);
        // The edges of the icons' parent containers are compared, so the logo must clear those
        // containers, not just the icon images.
        assertTrue(drawn.left >= ((View) main.findViewById(R.id.menuIconImageView).getParent()).getRight());
        assertTrue(drawn.right <= ((View) main.findViewById(R.id.shareImageView).getParent()).getLeft());

        // Back on the main screen finishes the activity with RESULT_OK rather than stepping back
        // through pages.
        main.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
        assertTrue(main.isFinishing());
    }

    @Test
    public void leftMenuEntriesShowTheirPagesAndScreens() throws Exception {
        MainActivity main = startToMain();
        ListView menu = leftMenu(main);
        // A null view with position equal to id drives the list's item-click listener directly,
        // without any laid-out row.
        menu.performItemClick(null, 1, 1);
        waitFor(() -> true);
        assertEquals(Constant.webPagePath + "12", page(main));
        menu.performItemClick(null, 2, 2);
        waitFor(() -> true);
        // Row 2 loads an absolute board URL rather than a webPagePath page.
        assertEquals("http://cms.streamhost.example/board/app/?app_id=164&men_id=13", page(main));
        menu.performItemClick(null, 3, 3);
        // Rows 3 and 4 start activities instead of changing the web view. Each
        // getNextStartedActivity call removes one intent from the shadow's queue, so clicks and
        // reads must alternate in this order.
        assertEquals(CustomerCenterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        menu.performItemClick(null, 4, 4);
        assertEquals(ShareListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bannerInAppLinkIsThePageShown() throws Exception {
        // The first main activity is finished, and a second is built from an intent whose
        // INNER_BANNER_INFORMATION bundle holds innerBannerImgUrl. That URL, not the home page,
        // must be what the web view loaded.
        startToMain().finish();
        Bundle bundle = new Bundle();
        bundle.putString("innerBannerImgUrl", "http://cms.streamhost.example/front/view?app_id=164&men_id=13");
        Intent intent = new Intent().putExtra("INNER_BANNER_INFORMATION", bundle);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitFor(() -> true);
        assertEquals("http://cms.streamhost.example/front/view?app_id=164&men_id=13", page(main));
    }

    @Test
    public void myPageReturnAfterLoginRedrawsTheHomeMenu() throws Exception {
        MainActivity main = startToMain();
        leftMenu(main).performItemClick(null, 1, 1);
        main.findViewById(R.id.myPageImageView).performClick();
        Intent myPage = shadowOf(main).getNextStartedActivity();
        assertEquals(MyPageActivity.class.getName(), myPage.getComponent().getClassName());

        // The login state is changed while my page is open, and the close result is delivered
        // through the shadow. The page must be back at suffix 11 even though row 1 was chosen
        // before.
        new Library(main).setLoginOutPaymentState("Login");
        shadowOf(main).receiveResult(myPage, MyPageActivity.RESULT_MYPAGE_ACTIVITY_CLOSE_EVENT_INFO, new Intent());
        waitFor(() -> true);
        assertEquals(Constant.webPagePath + "11", page(main));
    }

    @Test
    public void permissionDialogPositiveAsksAndroidForTheMissingPermissions() throws Exception {
        MainActivity main = startToMain();
        // The permission dialog lives in the framework fragment manager under tag PERMISSION, so
        // the wait uses getFragmentManager, unlike answer, which uses the support manager.
        waitFor(() -> main.getFragmentManager().findFragmentByTag("PERMISSION") != null);
        press(DialogInterface.BUTTON_POSITIVE);
        // The positive button must request exactly these three permissions, in this order.
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
    }

    /**
     * Shows an AlertDialogFragment for the flag with request code 104, targeting the fragment in
     * the content frame. It presses the given button and returns the next started intent, or null
     * when the button starts nothing.
     */
    private static Intent answer(MainActivity main, String alertFlag, int whichButton) throws Exception {
        AlertDialogFragment dialog = AlertDialogFragment.getInstance(alertFlag, main, "");
        dialog.setTargetFragment(main.getSupportFragmentManager().findFragmentById(R.id.contentFrameLayout), 104);
        dialog.show(main.getSupportFragmentManager(), alertFlag);
        waitFor(() -> true);
        press(whichButton);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void menuPageDialogsOpenTheBillingPagesForTheMember() throws Exception {
        MainActivity main = startToMain();
        String memId = ((GlobalApplication) main.getApplication()).getDataInfo().getMemId();
        // Each billing URL is the path constant followed by the member id from the application's
        // data info, e.g. a member id m7 gives the path plus ?mem_id=m7. The negative button of
        // REGISTER_DEVICE_INFO starts nothing.
        assertEquals(Constant.paymentInfoPath + "?mem_id=" + memId, answer(main, "PAYMENT_INFO", DialogInterface.BUTTON_POSITIVE).getDataString());
        assertEquals(Constant.registerDeviceInfoPath + "?mem_id=" + memId, answer(main, "REGISTER_DEVICE", DialogInterface.BUTTON_POSITIVE).getDataString());
        assertNull(answer(main, "REGISTER_DEVICE_INFO", DialogInterface.BUTTON_NEGATIVE));
    }
}
