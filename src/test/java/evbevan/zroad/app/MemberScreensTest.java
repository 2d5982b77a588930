/*
 * Robolectric tests of the member screens: login validation and its outcomes, the join and
 * find-password pages, the my-page lists with paging and logout, and the customer center settings
 * and links. State passes between screens through GlobalApplication's data info, the DBOpenHelper
 * info table and shared preferences. The inherited server keeps each posted form per path in
 * server.forms, which the tests read to check what was sent. Tests that change server behaviour,
 * such as server.failing or per-member rows, set it up themselves. The test that adds a failing
 * path clears it in a finally block.
 */
package evbevan.zroad.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import stub.StubServer;

public class MemberScreensTest extends AppRun {

    /**
     * Builds LoginActivity from an intent whose FROM_WHERE_LOGIN_INFORMATION bundle names the
     * caller under fromWhere, fills both fields and taps the login button. The activity is
     * returned right after the tap, so callers must wait for any result that arrives later.
     */
    private LoginActivity login(String fromWhere, String id, String password) {
        Bundle bundle = new Bundle();
        bundle.putString("fromWhere", fromWhere);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("FROM_WHERE_LOGIN_INFORMATION", bundle)).setup().get();
        ((EditText) login.findViewById(R.id.loginIdEditText)).setText(id);
        ((EditText) login.findViewById(R.id.loginPasswordEditText)).setText(password);
        tap(login.findViewById(R.id.loginImageView));
        return login;
    }

    @Test
    public void loginRefusesShortIdEmptyPasswordAndFilteredCharacters() throws Exception {
        // A three-letter id is refused before the password is looked at. The LOGIN_ID dialog's
        // positive button then returns focus to the id field.
        LoginActivity login = login("", "abc", "");
        assertTrue(login.getSupportFragmentManager().findFragmentByTag("LOGIN_ID") != null);
        press(DialogInterface.BUTTON_POSITIVE);
        EditText id = login.findViewById(R.id.loginIdEditText);
        assertTrue(id.hasFocus());

        id.setText("church_01");
        // The id field filters input: text containing an underscore is cleared entirely rather
        // than trimmed, and a toast states the allowed characters.
        assertEquals("", id.getText().toString());
        assertEquals("아이디는 영문 및 숫자만 가능합니다.", ShadowToast.getTextOfLatestToast());

        id.setText("church01");
        tap(login.findViewById(R.id.loginImageView));
        // With a valid id, the empty password is caught next, under tag LOGIN_PASSWORD, and focus
        // goes to the password field.
        assertTrue(login.getSupportFragmentManager().findFragmentByTag("LOGIN_PASSWORD") != null);
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(login.findViewById(R.id.loginPasswordEditText).hasFocus());
        // Neither refusal reached the server. getOrDefault keeps the check valid when app_login
        // was never posted at all.
        assertTrue(server.forms.getOrDefault("/api/app_proc/app_login", Collections.emptyList()).isEmpty());
    }

    @Test
    public void loginWithTheServersUserStoresItAndClosesTheWaitingMyPage() throws Exception {
        // A my page is built first, so the login started with fromWhere MyPageActivity has an open
        // my page to close.
        MyPageActivity myPage = Robolectric.buildActivity(MyPageActivity.class).setup().get();
        LoginActivity login = login("MyPageActivity", "church01", "amen1234");
        waitFor(login::isFinishing);
        GlobalApplication globalApplication = (GlobalApplication) login.getApplication();
        assertEquals("church01", globalApplication.getDataInfo().getUserId());
        assertEquals("Login", globalApplication.getLeftMenuFragmentLoginPaymentState());
        assertEquals("로그인 되었습니다.", ShadowToast.getTextOfLatestToast());
        // The my page is only expected to be finishing after the main looper has run 60 ms of
        // delayed work, not at the moment login finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        assertTrue(myPage.isFinishing());
    }

    @Test
    public void refusedAndFailedLoginsCloseWithTheirToasts() throws Exception {
        // A wrong password and a network failure both close the login screen and differ in their
        // toast. The refused login leaves the stored user id as an empty string.
        final LoginActivity refused = login("", "church01", "wrong99");
        waitFor(refused::isFinishing);
        assertEquals("로그인에 실패하였습니다.\n아이디와 비밀번호를 확인하여 주십시요.", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((GlobalApplication) refused.getApplication()).getDataInfo().getUserId());

        // With app_login in server.failing the request fails and the network-error toast is shown.
        // Clearing in finally keeps the failure from leaking into later tests even when an
        // assertion throws.
        server.failing.add("/api/app_proc/app_login");
        try {
            LoginActivity failed = login("", "church01", "amen1234");
            waitFor(failed::isFinishing);
            assertEquals("네트워크 오류가 발생했습니다.\n잠시 후 다시 시도해 주세요.", ShadowToast.getTextOfLatestToast());
        } finally {
            server.failing.clear();
        }
    }

    @Test
    public void joinAndFindPasswordShowTheMemberPages() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Join starts MyPageSignUpActivity, which is then built from that same intent. Its web
        // view loads the join page with an empty mem_id value, and its back arrow finishes it.
        tap(login.findViewById(R.id.joinImageView));
        Intent join = shadowOf(login).getNextStartedActivity();
        assertEquals(MyPageSignUpActivity.class.getName(), join.getComponent().getClassName());
        MyPageSignUpActivity page = Robolectric.buildActivity(MyPageSignUpActivity.class, join).setup().get();
        assertEquals("https://cms.video-portal.example/members/join/?app_id=164&mem_id=",
                shadowOf((WebView) page.findViewById(R.id.infoWebView)).getLastLoadedUrl());
        page.findViewById(R.id.backArrowImageView).performClick();
        assertTrue(page.isFinishing());

        // Find password is tapped on a fresh login screen, and its intent is read from the
        // application shadow. The page URL travels as infoUrl in the
        // FROM_WHERE_JOIN_UPDATE_INFORMATION bundle.
        tap(Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.findIdPawweordImageView));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getBundleExtra("FROM_WHERE_JOIN_UPDATE_INFORMATION")
                .getString("infoUrl").startsWith("https://cms.video-portal.example/members/findpasswd2/"));
    }

    /**
     * Returns the most recent form posted to the path. It throws NullPointerException if nothing
     * was posted there, so use it only after a wait has confirmed a request.
     */
    private Map<String, String> lastForm(String path) {
        List<Map<String, String>> forms = server.forms.get(path);
        return forms.get(forms.size() - 1);
    }

    /**
     * A list with no adapter yet gives an empty array instead of throwing, which lets waitFor poll
     * before the first page arrives.
     */
    private static String[] rows(MyPageListFragment tab) {
        ListView list = (ListView) tab.getView();
        String[] rows = new String[list.getAdapter() == null ? 0 : list.getAdapter().getCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = (String) list.getAdapter().getItem(i);
        }
        return rows;
    }

    /** Scrolls the tab's list to its last row. */
    private static void scrollToEnd(MyPageListFragment tab) {
        ListView list = (ListView) tab.getView();
        list.setSelection(list.getAdapter().getCount() - 1);
        // Idling runs the work the selection posted before the caller checks the rows or the
        // server.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void myPageShowsTheMembersListsPageByPageByLoginStateAndLogsOut() throws Exception {
        GlobalApplication globalApplication = (GlobalApplication) RuntimeEnvironment.getApplication();
        // memId is set in the info table before any my page is built, so both lists are fetched
        // for page-member, whose rows are registered below.
        DBOpenHelper.getInstance(globalApplication).updateColumnToInfoTable("memId", "page-member", null, "ONE");
        ArrayList<Map<String, String>> subscriptions = new ArrayList<>();
        ArrayList<Map<String, String>> replies = new ArrayList<>();
        // 33 subscriptions and 30 replies. A page holds 30 rows, so subscriptions need a second
        // page of 3, while replies fill exactly one page and the next request returns nothing.
        for (int i = 1; i <= 33; i++) {
            subscriptions.add(StubServer.row("sub_id", String.valueOf(9000 + i), "men_id", "12", "menu_name", "말씀 " + i));
        }
        for (int i = 1; i <= 30; i++) {
            replies.add(StubServer.row("reply_id", String.valueOf(9100 + i), "men_id", "12", "con_id", "501", "contents", "아멘 " + i));
        }
        server.subscriptionsOfMember.put("page-member", subscriptions);
        server.repliesOfMember.put("page-member", replies);

        final MyPageActivity guest = Robolectric.buildActivity(MyPageActivity.class).setup().get();
        String deviceId = new Utility().getUniqueID(globalApplication);
        // A guest's nickname is Guest, the last four characters of the device id, a space and 님.
        // For example, an id ending in 9f3a shows Guest9f3a 님.
        assertEquals("Guest" + deviceId.substring(deviceId.length() - 4) + " 님", ((TextView) guest.findViewById(R.id.userInfoNicknameTextView)).getText().toString());
        assertEquals(View.VISIBLE, guest.findViewById(R.id.userInfoLoginImageView).getVisibility());
        assertEquals(View.GONE, guest.findViewById(R.id.userInfoLogoutImageView).getVisibility());
        // The tabs load independently, so the wait needs both at 30 rows before reading row 0.
        waitFor(() -> rows(guest.myPageSubscribeFragment).length == 30 && rows(guest.myPageReplyFragment).length == 30);
        assertEquals("말씀 1", rows(guest.myPageSubscribeFragment)[0]);
        assertEquals("아멘 1", rows(guest.myPageReplyFragment)[0]);

        // The end of a full page asks for the next one after its last row; an empty one says so.
        scrollToEnd(guest.myPageSubscribeFragment);
        scrollToEnd(guest.myPageReplyFragment);
        waitFor(() -> rows(guest.myPageSubscribeFragment).length == 33 && ShadowToast.showedToast("댓글이 없습니다."));
        assertEquals("말씀 33", rows(guest.myPageSubscribeFragment)[32]);
        // The MORE request carries the id of the last row shown: 9000 + 30 = 9030. The reply
        // request likewise carries 9100 + 30 = 9130.
        assertEquals("9030", lastForm("/api/app_proc/subscribe_proc2").get("last_subscribe_id"));
        assertEquals("MORE", lastForm("/api/app_proc/subscribe_proc2").get("mode"));
        assertEquals("9130", lastForm("/api/app_proc/app_comment").get("last_reply_id"));
        scrollToEnd(guest.myPageSubscribeFragment);
        Thread.sleep(300);
        // After the short page of 3, scrolling to the end must not ask again. After the 300 ms
        // sleep, page-member has exactly two subscription forms: the first page and the MORE one.
        assertEquals(2, server.forms.get("/api/app_proc/subscribe_proc2").stream().filter(form -> "page-member".equals(form.get("mem_id"))).count());

        // Setting userId in the info table makes the next my page show the member's name and the
        // logout button. Tapping logout finishes it, empties the user id and sets the left-menu
        // state to Logout.
        DBOpenHelper.getInstance(globalApplication).updateColumnToInfoTable("userId", "church01", null, "ONE");
        MyPageActivity member = Robolectric.buildActivity(MyPageActivity.class).setup().get();
        assertEquals("church01 님", ((TextView) member.findViewById(R.id.userInfoNicknameTextView)).getText().toString());
        assertEquals(View.VISIBLE, member.findViewById(R.id.userInfoLogoutImageView).getVisibility());
        tap(member.findViewById(R.id.userInfoLogoutImageView));
        assertTrue(member.isFinishing());
        assertEquals("", globalApplication.getDataInfo().getUserId());
        assertEquals("Logout", globalApplication.getLeftMenuFragmentLoginPaymentState());
    }

    @Test
    public void emptyMyPageListsShowTheNoDataToasts() throws Exception {
        // A member with no registered rows gets an empty first page in both tabs, so each shows
        // its own empty-list toast.
        DBOpenHelper.getInstance(RuntimeEnvironment.getApplication()).updateColumnToInfoTable("memId", "empty-member", null, "ONE");
        Robolectric.buildActivity(MyPageActivity.class).setup();
        waitFor(() -> ShadowToast.showedToast("내구독이 없습니다.") && ShadowToast.showedToast("댓글이 없습니다."));
    }

    /**
     * Reaches the customer center through left-menu row 3 of the main screen and builds it from
     * the intent that click started, so the screen gets the same extras as in the app.
     */
    private CustomerCenterActivity customerCenter() throws Exception {
        MainActivity main = startToMain();
        ((ListView) ((ViewGroup) main.findViewById(R.id.leftMenuFrameLayout)).getChildAt(0)).performItemClick(null, 3, 3);
        return Robolectric.buildActivity(CustomerCenterActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void customerCenterKeepsTheVodModeAndTheAlarmFlag() throws Exception {
        final CustomerCenterActivity center = customerCenter();
        GlobalApplication globalApplication = (GlobalApplication) center.getApplication();
        String memId = globalApplication.getDataInfo().getMemId();
        // VOD mode 2 is checked by default. Choosing mode 1 stores LANDSCAPE under vodMode in the
        // CUSTOMER_CENTER preferences.
        assertTrue(((RadioButton) center.findViewById(R.id.vodMode2RadioButton)).isChecked());
        ((RadioButton) center.findViewById(R.id.vodMode1RadioButton)).performClick();
        assertEquals("LANDSCAPE", center.getSharedPreferences("CUSTOMER_CENTER", 0).getString("vodMode", ""));

        final Switch fcmSwitch = center.findViewById(R.id.fcmSwitch);
        // Turning the alarm off posts to the server. Once accepted, Fcm_YN becomes N and the
        // server's alarmOfMember entry for the member is N.
        assertTrue(fcmSwitch.isChecked());
        fcmSwitch.performClick();
        waitFor(() -> globalApplication.getDataInfo().getFcm_YN().equals("N"));
        assertEquals("N", server.alarmOfMember.get(memId));

        // With a member id the server does not know, the switch flips on at once, then flips back
        // off when the request fails. An error toast shows and the stored flag stays N.
        DBOpenHelper.getInstance(globalApplication).updateColumnToInfoTable("memId", "unknown-member", null, "ONE");
        fcmSwitch.performClick();
        assertTrue(fcmSwitch.isChecked());
        waitFor(() -> !fcmSwitch.isChecked());
        assertEquals("알림설정시 에러가 발생하였습니다.\n다시 시도하여 주세요.", ShadowToast.getTextOfLatestToast());
        assertEquals("N", globalApplication.getDataInfo().getFcm_YN());
    }

    @Test
    public void customerCenterShowsItsTextsAndOpensItsPages() throws Exception {
        CustomerCenterActivity center = customerCenter();
        // The contact text is the app_cscenter config value with its break tag turned into a
        // newline, in either case. A trailing <br> leaves a trailing newline, as in 02-164-0166
        // followed by a newline.
        assertEquals("APP 버전 : 1.0", ((TextView) center.findViewById(R.id.appVersionTextView)).getText().toString());
        assertEquals("02-164-0164\nhelp@churchradio.example", ((TextView) center.findViewById(R.id.contactInfoTextView)).getText().toString());
        ((GlobalApplication) center.getApplication()).getConfigMap().put("app_cscenter", "02-164-0165<BR>desk@churchradio.example");
        // The config is changed and a new screen is built from the same intent, because the first
        // screen's text is not expected to update.
        CustomerCenterActivity upper = Robolectric.buildActivity(CustomerCenterActivity.class, center.getIntent()).setup().get();
        assertEquals("02-164-0165\ndesk@churchradio.example", ((TextView) upper.findViewById(R.id.contactInfoTextView)).getText().toString());
        ((GlobalApplication) center.getApplication()).getConfigMap().put("app_cscenter", "02-164-0166<br>");
        CustomerCenterActivity telOnly = Robolectric.buildActivity(CustomerCenterActivity.class, center.getIntent()).setup().get();
        assertEquals("02-164-0166\n", ((TextView) telOnly.findViewById(R.id.contactInfoTextView)).getText().toString());

        // Terms and privacy open CustomerCenterInfoActivity with the page under infoUrl in the
        // CUSTOMER_CENTER_INFORMATION bundle. The permission row opens the system app-details
        // screen for this package.
        tap(center.findViewById(R.id.termsRelativeLayout));
        Intent terms = shadowOf(center).getNextStartedActivity();
        assertEquals(CustomerCenterInfoActivity.class.getName(), terms.getComponent().getClassName());
        CustomerCenterInfoActivity page = Robolectric.buildActivity(CustomerCenterInfoActivity.class, terms).setup().get();
        assertEquals("http://cms.streamhost.example/terms?app_id=164", shadowOf((WebView) page.findViewById(R.id.infoWebView)).getLastLoadedUrl());
        tap(center.findViewById(R.id.privacyRelativeLayout));
        assertEquals("http://cms.streamhost.example/privacy?app_id=164",
                shadowOf(center).getNextStartedActivity().getBundleExtra("CUSTOMER_CENTER_INFORMATION").getString("infoUrl"));
        tap(center.findViewById(R.id.permissionAuthRelativeLayout));
        Intent settings = shadowOf(center).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:evbevan.zroad.app", settings.getDataString());
    }
}
