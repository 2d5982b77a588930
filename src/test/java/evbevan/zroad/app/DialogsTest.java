/*
 * Checks AlertDialogFragment by flag: the title, message and buttons each flag shows, what a
 * positive click does to its host, and that two open dialogs keep their own flags. It also checks
 * the permission dialog MainActivity raises when the phone-state permission is missing. The show
 * helper adds the fragment with the flag as its tag and idles the looper. It then takes the newest
 * dialog, so each check must follow its own show.
 */
package evbevan.zroad.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class DialogsTest extends AppRun {

    private static AlertDialog show(AppCompatActivity host, String alertFlag, String infoMessage) throws Exception {
        AlertDialogFragment.getInstance(alertFlag, host, infoMessage).show(host.getSupportFragmentManager(), alertFlag);
        // DialogFragment.show only schedules the fragment, so the looper must turn before the
        // dialog exists for getLatestDialog.
        waitFor(() -> true);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void eachFlagShowsItsTitleMessageAndButtons() throws Exception {
        // Each row holds the flag, its title, its message, the positive label, and the negative
        // label, or 0 when the flag shows no negative button.
        Object[][] flags = {
                {"APP_VERSION", R.string.alert_version_title, R.string.alert_version_message, R.string.alert_version_positive_button, R.string.alert_version_negative_button},
                {"NETWORK_STATE", R.string.alert_network_state_title, R.string.alert_network_state_message, R.string.alert_network_state_positive_button, R.string.alert_network_state_negative_button},
                {"NETWORK_ERROR", R.string.alert_network_error_title, R.string.alert_network_error_message, R.string.alert_network_error_positive_button, 0},
                {"REPLY_INFO_VodPlayerActivity", R.string.alert_reply_info_title, R.string.alert_reply_info_message, R.string.alert_reply_info_positive_button, 0},
                {"USERID_VERIFY_OK", R.string.alert_userid_verify_ok_title, R.string.alert_userid_verify_ok_message, R.string.alert_userid_verify_ok_positive_button, 0},
                {"NICKNAME_UPDATE", R.string.alert_nickname_join_title, R.string.alert_nickname_join_message, R.string.alert_nickname_join_positive_button, 0},
                {"USERPASSWORD_NEW_UPDATE", R.string.alert_userpassword_new_update_title, R.string.alert_userpassword_new_update_message, R.string.alert_userpassword_new_update_positive_button, 0},
                {"VOD_HYPER_LINK_CONTENT_NO_DATA", R.string.alert_vod_content_no_data_title, R.string.alert_vod_content_no_data_message, R.string.alert_vod_content_no_data_positive_button, 0},
                {"REGISTER_DEVICE_INFO", R.string.alert_register_device_info_title, R.string.alert_register_device_info_message, R.string.alert_register_device_info_positive_button, R.string.alert_register_device_info_negative_button},
                {"DONE_REGISTER_DEVICE", R.string.alert_done_register_device_title, R.string.alert_done_register_device_message, R.string.alert_done_register_device_positive_button, 0},
        };
        MyPageUserInfoActivity host = Robolectric.buildActivity(MyPageUserInfoActivity.class).setup().get();
        for (Object[] flag : flags) {
            // The info text is empty here, since only PAYMENT_INFO puts it into the message.
            AlertDialog dialog = show(host, (String) flag[0], "");
            assertEquals(host.getString((int) flag[1]), shadowOf(dialog).getTitle().toString());
            assertEquals(host.getString((int) flag[2]), shadowOf(dialog).getMessage().toString());
            assertEquals(host.getString((int) flag[3]), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            boolean hasNegative = (int) flag[4] != 0;
            // A flag without a negative button must leave it GONE, not just empty.
            assertEquals(hasNegative ? View.VISIBLE : View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
            if (hasNegative) {
                assertEquals(host.getString((int) flag[4]), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
            }
            // Dismissing and idling before the next flag keeps getLatestDialog pointing at the
            // dialog just shown.
            dialog.dismiss();
            waitFor(() -> true);
        }
        AlertDialog payment = show(host, "PAYMENT_INFO", "정기구독");
        // The info text comes first, followed by one space and then the string resource: "정기구독 "
        // plus the message.
        assertEquals("정기구독 " + host.getString(R.string.alert_payment_info_message), shadowOf(payment).getMessage().toString());
    }

    @Test
    public void clicksReachTheirHosts() throws Exception {
        VodPlayerActivity player = Robolectric.buildActivity(VodPlayerActivity.class).setup().get();
        show(player, "REPLY_INFO_VodPlayerActivity", "");
        // REPLY_INFO only informs, so the player stays open, while VOD_CONTENT_NO_DATA below
        // finishes it.
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(player.isFinishing());
        show(player, "VOD_CONTENT_NO_DATA", "");
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(player.isFinishing());

        VodHyperLinkPlayerActivity hyperLink = Robolectric.buildActivity(VodHyperLinkPlayerActivity.class).setup().get();
        show(hyperLink, "VOD_HYPER_LINK_CONTENT_NO_DATA", "");
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(hyperLink.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        show(main, "AOD_CONTENT_NO_DATA", "");
        press(DialogInterface.BUTTON_POSITIVE);
        // The same no-data click on the main screen leaves it running.
        assertFalse(main.isFinishing());
    }

    @Test
    public void eachDialogKeepsItsOwnFlagWhileAnotherScreenShowsOne() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog first = show(main, "AOD_CONTENT_NO_DATA", "");
        VodPlayerActivity player = Robolectric.buildActivity(VodPlayerActivity.class).setup().get();
        AlertDialog second = show(player, "VOD_CONTENT_NO_DATA", "");
        // The first dialog is clicked after the second is shown. Because the player must stay
        // open, that click has to act on the first dialog's own flag rather than the one shown
        // last.
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        assertFalse(player.isFinishing());
        second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        assertTrue(player.isFinishing());
    }

    @Test
    public void customizedPermissionDialogAsksForThePhoneStateOnceTheOthersAreGranted() throws Exception {
        // Every permission but READ_PHONE_STATE is granted, so the phone state is the only one
        // left to ask for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        final MainActivity main = startToMain();
        // This dialog is added through the framework fragment manager, not the support one, so it
        // is looked up there.
        waitFor(() -> main.getFragmentManager().findFragmentByTag("CUSTOMIZED_PERMISSION") != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("권한 알림", shadowOf(dialog).getTitle().toString());
        assertEquals("전화상태 권한을 허용해 주세요.", shadowOf(dialog).getMessage().toString());
        assertEquals(main.getString(R.string.alert_customized_permission_negative_button), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        press(DialogInterface.BUTTON_NEGATIVE);
        // The negative button closes the dialog without requesting anything.
        assertNull(shadowOf(main).getLastRequestedPermission());

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> true);
        // A fresh main screen asks again. Its positive button requests exactly one permission,
        // READ_PHONE_STATE.
        press(DialogInterface.BUTTON_POSITIVE);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, shadowOf(again).getLastRequestedPermission().requestedPermissions);
    }
}
