/*
 * Runs the login screen. The ID and password are checked locally, then sent to the server through
 * RequestJson, and the reply comes back as a string in the OnLoginResultListener registered in
 * onCreate. An "OK" reply counts as a login only when GlobalApplication's DataInfo then holds a
 * non-empty user id. A successful login may also close MyPageActivity, which registers itself in
 * GlobalApplication. fromWhere, read from the launching intent, decides that close and is passed
 * on when the join or find-password web page is opened through MyPageSignUpActivity.
 */
package evbevan.zroad.app;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

public class LoginActivity extends AppCompatActivity {

    /** High-Level :
     * 1. 아이디, 비밀번호 확인 후
     * 2. 서버에 로그인 id.psw
     * 3. 성공/실패
     */

    // 1. Variable Declaration
    // Current Activity
    Activity activity = this;

    // Reference of RequestJson Class
    RequestJson requestJson = null;

    // Global Application
    GlobalApplication globalApplication;

    /**
     * Stays "" when the intent carries no bundle, so the MyPageActivity check after login fails
     * for such callers. The value is also passed on unchanged to the join and find-password
     * screens.
     */
    String fromWhere = "";

    //Reference of Library
    Library library = null;

    /** Reference of Utility */
    Utility utility = null;

    // Reference of Layout
    ImageView loginCancelImageView, loginImageView, joinImageView, findIdPawweordImageView;
    EditText loginIdEditText, loginPasswordEditText;
    ProgressBar progressBar;

    // 2. Activity Operation
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Layout Setting
        setContentView(R.layout.activity_login);

        // Orientation Setting
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Get Information
        globalApplication = (GlobalApplication) getApplicationContext();

        // Instances Creation
        utility = new Utility(getApplicationContext());
        library = new Library(getApplicationContext());
        requestJson = new RequestJson(getApplicationContext());

        // Get Intent Data
        Bundle infoBundle = getIntent().getBundleExtra("FROM_WHERE_LOGIN_INFORMATION");
        // Without the "FROM_WHERE_LOGIN_INFORMATION" bundle, the field initializer's "" is kept.
        if (infoBundle != null) {
            // Variable Initialization
            fromWhere = infoBundle.getString("fromWhere");
        }

        // Object Initialization
        loginCancelImageView = findViewById(R.id.loginCancelImageView);
        loginIdEditText = findViewById(R.id.loginIdEditText);
        loginPasswordEditText = findViewById(R.id.loginPasswordEditText);
        loginImageView = findViewById(R.id.loginImageView);
        joinImageView = findViewById(R.id.joinImageView);
        findIdPawweordImageView = findViewById(R.id.findIdPawweordImageView);

        progressBar = findViewById(R.id.progressBar);

        // The ID is capped at 12 characters here and must have at least 6 after trimming when
        // login is tapped, so accepted IDs have 6 to 12 characters. For example, "abc12" is
        // rejected and "abc123" passes.
        loginIdEditText.setFilters(new InputFilter[]{utility.filterInputCheck, new InputFilter.LengthFilter(12)});
        // The password gets character filters but no length cap; only a non-empty value is
        // required at submit.
        loginPasswordEditText.setFilters(new InputFilter[]{utility.spaceFilterInputCheck, utility.noKoreanFilterInputCheck});

        // Object Event Listener
        loginCancelImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Only ACTION_UP acts, and there is no check that the finger is still over the
                // view. Returning true consumes ACTION_DOWN, which is what makes the ACTION_UP for
                // this gesture arrive here.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    utility.hideVirtualKyboard(activity, loginIdEditText);
                    finish();
                    overridePendingTransition(R.anim.activity_no_x_animation, R.anim.activity_hide_from_left_to_right);
                } else {
                }

                return true;
            }
        });

        loginImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                    // Login Operation
                    if (loginIdEditText.getText().toString().trim().length() < 6) {
                        // The dialog tag "LOGIN_ID" is the same string doPositiveClick matches to
                        // put focus back on the ID field. The same pairing holds for
                        // "LOGIN_PASSWORD".
                        AlertDialogFragment alertDialogFragment = AlertDialogFragment.getInstance("LOGIN_ID", activity, "");
                        alertDialogFragment.setCancelable(false);
                        alertDialogFragment.show(getSupportFragmentManager(), "LOGIN_ID");
                        return false;
                    }

                    if (loginPasswordEditText.getText().toString().trim().length() < 1) {
                        AlertDialogFragment alertDialogFragment = AlertDialogFragment.getInstance("LOGIN_PASSWORD", activity, "");
                        alertDialogFragment.setCancelable(false);
                        alertDialogFragment.show(getSupportFragmentManager(), "LOGIN_PASSWORD");
                        return false;
                    }

                    // Loading Progress
                    progressBar.setVisibility(View.VISIBLE);

                    utility.hideVirtualKyboard(activity, loginIdEditText);

                    // Login & Set Parameter
                    HashMap<String, String> loginParameterHashMap = library.getLoginParameter(loginIdEditText.getText().toString().trim(), loginPasswordEditText.getText().toString().trim());
                    // Nothing is returned here; the outcome is delivered through the
                    // OnLoginResultListener set below.
                    requestJson.requestWithParameterAndFetchData("https://cms.video-portal.example/api/app_proc/app_login", "Login", "", loginParameterHashMap, true);
                } else {
                }

                return true;
            }
        });

        // There are four outcomes. "OK" with an empty user id shows a failure toast and closes.
        // "OK" with a user id records the login and closes. "JSON_ERROR" shows a toast and closes.
        // Any other string leaves the screen open with its input, so the user can try again.
        requestJson.setOnLoginResultListener(new RequestJson.OnLoginResultListener() {
            @Override
            public void loginResult(String loginJsonResult) {

                if (loginJsonResult.equalsIgnoreCase("OK")) {
                    // Success depends on the user id in GlobalApplication's DataInfo, which must
                    // already be filled when this callback runs for the login to count.
                    if (globalApplication.getDataInfo().getUserId().equalsIgnoreCase("")) {
                        library.showToastMessage("Login", "LOGIN_FAIL", loginJsonResult);
                        finish();
                        overridePendingTransition(R.anim.activity_no_x_animation, R.anim.no_anim_close);
                    }
                    else {
                        library.setLoginOutPaymentState("Login");
                        library.showToastMessage("Login", "LOGIN_OK", loginJsonResult);

                        if (fromWhere.equalsIgnoreCase("MyPageActivity") && globalApplication.getMyPageActivity() != null) {
                            // MyPageActivity is finished after a 50 ms delay rather than right
                            // away. The global reference is read again inside the runnable and may
                            // be null by then, because MyPageActivity clears it in onDestroy, so it
                            // is checked there.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (globalApplication.getMyPageActivity() != null) {
                                        globalApplication.getMyPageActivity().finish();
                                        globalApplication.getMyPageActivity().overridePendingTransition(R.anim.activity_no_animation, R.anim.hide_with_alpha);
                                    }
                                }
                            }, 50);
                        }

                        // This screen finishes at once, while MyPageActivity follows 50 ms later,
                        // so both screens close after a login started from the My Page.
                        finish();
                        overridePendingTransition(R.anim.activity_no_x_animation, R.anim.no_anim_close);
                    }
                }
                else {
                    // A result that is neither "OK" nor "JSON_ERROR" matches no branch and falls
                    // through to the progress bar line only.
                    if (loginJsonResult.equalsIgnoreCase("JSON_ERROR")) {
                        library.showToastMessage("Login", "", loginJsonResult);
                        finish();
                        overridePendingTransition(R.anim.activity_no_x_animation, R.anim.no_anim_close);
                    }
                }

                // This line is reached on every path, so the bar is also cleared in the retry case
                // where the activity stays open.
                progressBar.setVisibility(View.GONE);
            }
        });

        joinImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Join Operation
                    DataInfo dataInfo = globalApplication.getDataInfo();

                    // Login Show Join Webview
                    Intent intent = new Intent();
                    // The target is addressed by class name inside the app's own package, so the
                    // activity must be declared there as MyPageSignUpActivity.
                    intent.setComponent(new ComponentName(utility.getAppPackageName(), utility.getAppPackageName() + ".MyPageSignUpActivity"));

                    Bundle infoBundle = new Bundle();
                    infoBundle.putString("fromWhere", fromWhere);
                    // The page address carries the member id from DataInfo. The receiving screen
                    // reads it as "infoUrl" from the "FROM_WHERE_JOIN_UPDATE_INFORMATION" bundle.
                    infoBundle.putString("infoUrl", "https://cms.video-portal.example/members/join/?app_id=164&mem_id="+dataInfo.getMemId());
                    intent.putExtra("FROM_WHERE_JOIN_UPDATE_INFORMATION", infoBundle);
                    startActivity(intent);

                    // Finishing after startActivity removes the login screen from the back stack,
                    // so leaving the web page does not return here.
                    finish();
                    overridePendingTransition(R.anim.show_with_alpha, R.anim.activity_no_animation);
                } else {
                }

                return true;
            }
        });

        findIdPawweordImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Find Id-Password Operation
                    DataInfo dataInfo = globalApplication.getDataInfo();

                    // Show Find Id-Password Webview
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(utility.getAppPackageName(), utility.getAppPackageName() + ".MyPageSignUpActivity"));

                    Bundle infoBundle = new Bundle();
                    infoBundle.putString("fromWhere", fromWhere);
                    // Same hand-off as join, but with the password-recovery page.
                    infoBundle.putString("infoUrl", "https://cms.video-portal.example/members/findpasswd2/?app_id=164&mem_id="+dataInfo.getMemId());
                    intent.putExtra("FROM_WHERE_JOIN_UPDATE_INFORMATION", infoBundle);
                    startActivity(intent);

                    finish();
                    overridePendingTransition(R.anim.show_with_alpha, R.anim.activity_no_animation);
                } else {
                }

                return true;
            }
        });
    }

    /**
     * Without a super call the back key does nothing, so the cancel image is the only manual way
     * out.
     */
    @Override
    public void onBackPressed() {
        // Back Key Disabled
    }

    /**
     * Moves focus back to the field named by an alert dialog's tag. Tags other than the two login
     * ones are ignored.
     */
    public void doPositiveClick(String tagString) {

        // 1. Check Alert Dialog Tag and Set Cursor
        if (tagString.equalsIgnoreCase("LOGIN_ID")) {
            loginIdEditText.requestFocus();
        }
        else if (tagString.equalsIgnoreCase("LOGIN_PASSWORD")) {
            loginPasswordEditText.requestFocus();
        }
    }

    // Lifecycle
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
