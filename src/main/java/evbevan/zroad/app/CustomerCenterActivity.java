/*
 * Runs the portrait-only customer center screen. It shows and stores the video orientation choice,
 * toggles push notifications on the server, shows the app version, opens the terms and privacy
 * pages, links to the system settings page for this app, and shows contact details from the shared
 * config. All wiring happens in onCreate. The initial states are set before their listeners are
 * attached, so loading a saved state sends no request. The isFromInfoFcmYnResultListener flag ties
 * the switch listener to the server result listener, so reverting the switch after a failed update
 * sends nothing. onSaveInstanceState writes a marker that the next onCreate passes to
 * utility.restartApplication.
 */
package evbevan.zroad.app;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.Collator;
import java.util.Comparator;
import java.util.HashMap;

/*
 * 
 * PURPOSE：고객센터Activity
 * 
 */
public class CustomerCenterActivity extends AppCompatActivity {
    /**
     * Orders packages by the text of their last-modify date using the default-locale Collator. It
     * compares strings, not parsed dates, so the order is right only when every date has the same
     * sortable format.
     */
    private static final Comparator<DataPdfPackageList> sortByPackageLastModifyDate = new Comparator<DataPdfPackageList>() {
        @Override
        public int compare(DataPdfPackageList first, DataPdfPackageList second) {
            return Collator.getInstance().compare(first.getPackageLastModifyDate(), second.getPackageLastModifyDate());
        }
    };

    Activity activity = this;
    GlobalApplication globalApplication;

    ImageView backArrowImageView;
    RadioGroup vodModeRadioGroup;
    RadioButton vodMode1RadioButton;
    RadioButton vodMode2RadioButton;
    Switch fcmSwitch;
    TextView appVersionTextView;
    RelativeLayout termsRelativeLayout;
    RelativeLayout privacyRelativeLayout;
    TextView contactInfoTextView;
    View permissionAuthView;
    RelativeLayout permissionAuthRelativeLayout;

    /**
     * Set just before the result listener flips the switch back, so the change listener can tell
     * that flip apart from a user tap.
     */
    boolean isFromInfoFcmYnResultListener = false;

    /**
     * Local store for the orientation choice under the key "vodMode".
     */
    SharedPreferences sharedPreferencesCustomerCenter = null;

    public RequestJson requestJson = null;
    public Utility utility = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_center);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        globalApplication = (GlobalApplication) getApplicationContext();
        requestJson = new RequestJson(getApplicationContext());
        utility = new Utility(getApplicationContext());
        // Receives the saved state, which after recreation holds the marker written in
        // onSaveInstanceState. The call runs before any view lookup.
        utility.restartApplication(savedInstanceState, activity);

        backArrowImageView = findViewById(R.id.backArrowImageView);
        vodModeRadioGroup = findViewById(R.id.vodModeRadioGroup);
        vodMode1RadioButton = findViewById(R.id.vodMode1RadioButton);
        vodMode2RadioButton = findViewById(R.id.vodMode2RadioButton);
        fcmSwitch = findViewById(R.id.fcmSwitch);
        appVersionTextView = findViewById(R.id.appVersionTextView);
        termsRelativeLayout = findViewById(R.id.termsRelativeLayout);
        privacyRelativeLayout = findViewById(R.id.privacyRelativeLayout);
        permissionAuthView = findViewById(R.id.permissionAuthView);
        permissionAuthRelativeLayout = findViewById(R.id.permissionAuthRelativeLayout);
        contactInfoTextView = findViewById(R.id.contactInfoTextView);

        // Runtime permissions started with Android 6.0 (M), so on older versions both the
        // permission row and its view are hidden.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            permissionAuthView.setVisibility(View.GONE);
            permissionAuthRelativeLayout.setVisibility(View.GONE);
        }

        /**
         * TOUCH EVENT - BACK
         */
        backArrowImageView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_DOWN does nothing here, but the listener returns true for every event,
                // which consumes the gesture so the ACTION_UP event still arrives.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    backArrowImageView.setImageResource(R.mipmap.back_arrow);
                    finish();
                    // The transition is overridden right after finish so the closing animation
                    // replaces the default.
                    overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
                }
                return true;
            }
        });

        sharedPreferencesCustomerCenter = getSharedPreferences("CUSTOMER_CENTER", Context.MODE_PRIVATE);

        // With no stored value, the default "LANDSCAPE" selects the first button. Any other value,
        // matched ignoring case, selects the second.
        String vodMode = sharedPreferencesCustomerCenter.getString("vodMode", "LANDSCAPE");
        if(vodMode.equalsIgnoreCase("LANDSCAPE")) {
            // The button is checked before the group listener is attached, so restoring the choice
            // writes nothing back.
            vodMode1RadioButton.setChecked(true);
        } else {
            vodMode2RadioButton.setChecked(true);
        }

        // Only "Y" (any case) turns the switch on. The switch is set before its listener exists,
        // so no server request fires on load.
        if (globalApplication.getDataInfo().getFcm_YN().equalsIgnoreCase("Y")) { // GET
            fcmSwitch.setChecked(true);
        } else {
            fcmSwitch.setChecked(false);
        }

        appVersionTextView.setText("APP 버전 : " + utility.getAppVersion());


        /**
         * EVENT - VODMODE
         */
        vodModeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                SharedPreferences.Editor editor = sharedPreferencesCustomerCenter.edit();
                // Any checked id other than the first button stores "PORTRAIT". apply() writes in
                // the background without blocking the UI.
                if (checkedId == R.id.vodMode1RadioButton) {
                    editor.putString("vodMode", "LANDSCAPE");
                    editor.apply();
                } else {
                    editor.putString("vodMode", "PORTRAIT");
                    editor.apply();
                }
            }
        });

        /**
         * EVENT - FCM
         */
        fcmSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A change caused by the server-failure revert is skipped, so it sends no second
                // request.
                if (!isFromInfoFcmYnResultListener) {
                    String fcmYn;

                    if (isChecked) {
                        fcmYn = "Y";
                    } else {
                        fcmYn = "N";
                    }
                    Library library = new Library(getApplicationContext());
                    HashMap<String, String> infoFcmYnParameter = library.getInfoFcmYnParameter("UPDATE", fcmYn);
                    // The result comes back through the InfoFcmYn listener attached below,
                    // carrying the requested fcmYn value.
                    requestJson.requestWithParameterAndFetchData(Constant.infoFcmYnPath, "InfoFcmYn", "UPDATE", infoFcmYnParameter, true);
                }
                // The flag is cleared after every change, so it skips only the single programmatic
                // flip. For example: the user turns the switch on, the server fails, the flag is
                // set, setChecked(false) fires this listener, the request is skipped, and the flag
                // is reset.
                isFromInfoFcmYnResultListener = false;
            }
        });

        requestJson.setOnRequestInfoFcmYnResultListener(new RequestJson.OnRequestInfoFcmYnResultListener() {
            @Override
            public void requestInfoFcmYnResult(String returnCode, String returnJsonObjectString, String fcmYn, String method) {
                if (returnCode.equalsIgnoreCase("OK")) {
                    // The local fcm_YN column is updated only after the server answers OK, so the
                    // stored value follows the server.
                    DBOpenHelper.getInstance(getApplicationContext()).updateColumnToInfoTable("fcm_YN", fcmYn, null, "ONE"); // SET
                } else {
                    isFromInfoFcmYnResultListener = true;
                    // Flipping to the opposite of the current state restores the value the switch
                    // had before the user's change.
                    if (fcmSwitch.isChecked()) {
                        fcmSwitch.setChecked(false);
                    } else {
                        fcmSwitch.setChecked(true);
                    }

                    new Library(getApplicationContext()).showToastMessage("InfoFcmYn", "UPDATE", "NO");
                }
            }
        });

        /**
         * TOUCH EVENT - TERMS
         */
        termsRelativeLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Pressed background. ACTION_UP restores the normal color before navigating.
                    termsRelativeLayout.setBackgroundColor(Color.parseColor("#f0f0f0"));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    termsRelativeLayout.setBackgroundColor(Color.parseColor("#fafafa"));

                    if (!globalApplication.getConfigMap().get("app_terms").startsWith("http://") && !globalApplication.getConfigMap().get("app_terms").startsWith("https://")) {
                        globalApplication.getConfigMap().put("app_terms", "http://" + globalApplication.getConfigMap().get("app_terms"));
                    }

                    Intent customerCenterInfoIntent = new Intent();
                    // The target is named by class-name string inside this app's package, not by a
                    // class reference.
                    customerCenterInfoIntent.setComponent(new ComponentName(utility.getAppPackageName(), utility.getAppPackageName() + ".CustomerCenterInfoActivity"));
                    Bundle bundle = new Bundle();
                    bundle.putString("infoType", "TERMS");
                    bundle.putString("infoUrl", globalApplication.getConfigMap().get("app_terms"));
                    // The page type and URL travel together in one nested Bundle under this extra
                    // key.
                    customerCenterInfoIntent.putExtra("CUSTOMER_CENTER_INFORMATION", bundle);
                    startActivity(customerCenterInfoIntent);
                    overridePendingTransition(R.anim.show_with_alpha, R.anim.activity_no_animation);
                }
                return true;
            }
        });

        /**
         * TOUCH EVENT - PRIVACY
         */
        privacyRelativeLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    privacyRelativeLayout.setBackgroundColor(Color.parseColor("#f0f0f0"));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    privacyRelativeLayout.setBackgroundColor(Color.parseColor("#fafafa"));

                    // Same scheme prefixing as the terms row, applied to the privacy URL in the
                    // shared config.
                    if (!globalApplication.getConfigMap().get("app_private").startsWith("http://") && !globalApplication.getConfigMap().get("app_private").startsWith("https://")) {
                        globalApplication.getConfigMap().put("app_private", "http://" + globalApplication.getConfigMap().get("app_private"));
                    }

                    Intent customerCenterInfoIntent = new Intent();
                    customerCenterInfoIntent.setComponent(new ComponentName(utility.getAppPackageName(), utility.getAppPackageName() + ".CustomerCenterInfoActivity"));
                    Bundle bundle = new Bundle();
                    bundle.putString("infoType", "PRIVACY");
                    bundle.putString("infoUrl", globalApplication.getConfigMap().get("app_private"));
                    customerCenterInfoIntent.putExtra("CUSTOMER_CENTER_INFORMATION", bundle);
                    startActivity(customerCenterInfoIntent);
                    overridePendingTransition(R.anim.show_with_alpha, R.anim.activity_no_animation);
                }
                return true;
            }
        });

        /**
         * TOUCH EVENT - PERMISSION AUTH
         */
        permissionAuthRelativeLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    permissionAuthRelativeLayout.setBackgroundColor(Color.parseColor("#f0f0f0"));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    permissionAuthRelativeLayout.setBackgroundColor(Color.parseColor("#fafafa"));

                    // Opens the system details page for this package, where the user can grant or
                    // revoke permissions.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:" + utility.getAppPackageName()));
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                return true;
            }
        });

        /**
         * CONTACT
         */
        // A screen restored in a new process has no configuration yet, and shows no contact.
        if (Utility.getNullConvert(globalApplication.getConfigMap().get("app_cscenter")).toLowerCase().contains("<br>")) {
            // The value is split on "<br>" ignoring case. "A<BR>B" gives "A" and "B", which are
            // shown on two lines, and text after a second "<br>" is dropped.
            String contactTelNo = globalApplication.getConfigMap().get("app_cscenter").split("(?i)<br>")[0].trim();
            // The limit of -1 keeps trailing empty parts, so "A<br>" still yields an index 1
            // (empty) instead of throwing.
            String contactEmail = globalApplication.getConfigMap().get("app_cscenter").split("(?i)<br>", -1)[1].trim();
            contactInfoTextView.setText(String.format("%s\n%s", contactTelNo, contactEmail));
        }
    }

    /**
     * 뒤로가기 시 전환 애니메이션 적용 - overridePendingTransition
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the same closing animation as the back-arrow tap.
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The marker goes into the state bundle before the framework saves it, and the bundle is
        // handed to utility.restartApplication on recreation.
        outState.putString("IS_NEED_RESTART_APPLICATION", "YES");

        super.onSaveInstanceState(outState);
    }
}
