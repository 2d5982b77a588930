/*
 * Shows the account screen: the nickname, login and join controls or logout and profile-update
 * controls depending on whether DataInfo holds a user id, and two tabs (subscriptions and the
 * user's replies) in a ViewPager driven by TabLayout. onCreate stores this activity in
 * GlobalApplication and onDestroy clears it, which lets LoginActivity finish this screen after a
 * login started here. The back arrow and the back key both close with result code 999. Logout
 * resets state and the stored info, then closes without setting a result. Join and profile update
 * open MyPageSignUpActivity with a page address, and this screen stays underneath.
 */
package evbevan.zroad.app;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class MyPageActivity extends AppCompatActivity {

    // 1. Variable Declaration
    // 1) Activity
    public Activity activity = this;

    // 2) Class
    // Reference Variable Declaration
    // Request Json Class
    RequestJson requestJson = null;

    // Tab View Paging
    public MyPageSubscribeFragment myPageSubscribeFragment = null;
    /**
     * Both fragments are created lazily by SectionsPagerAdapter.getItem and kept here, so each
     * position always gets back the same instance.
     */
    public MyPageReplyFragment myPageReplyFragment = null;

    // Reference of Utility
    Utility utility = null;
    // Reference of Library
    Library library = null;

    // Global Application
    GlobalApplication globalApplication;

    // Request Code
    public static final int REQUEST_CODE_MY_PAGE_USER_INFO = 2;
    public static final int REQUEST_CODE_MY_PAGE_NICKNAME_INFO = 3;

    /**
     * Set as the result whenever the screen is closed by the back arrow or the back key; logout
     * finishes without setting it.
     */
    public static final int RESULT_MYPAGE_ACTIVITY_CLOSE_EVENT_INFO = 999;

    // 3) Layout
    ImageView backArrowImageView, userInfoLoginImageView, userInfoJoinImageView, userInfoLogoutImageView, userInfoUpdateImageView;
    TextView userInfoNicknameTextView;
    RelativeLayout rootRelativeLayout;

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager mViewPager;

    private SectionsPagerAdapter mSectionsPagerAdapter;
    private TabLayout tabLayout;
    /**
     * This list drives both the tab count and the tab titles, so it must be filled before the
     * adapter is attached.
     */
    private ArrayList<String> tabMenuArrayList;

    // 2. Activity Operation
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Layout Setting
        setContentView(R.layout.activity_my_page);

        // Orientation Setting
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Get Information
        globalApplication = (GlobalApplication) getApplicationContext();

        // Global Application - Activity Save
        globalApplication.setMyPageActivity(this);

        if (requestJson == null) {
            requestJson = new RequestJson(getApplicationContext());
        }

        // Utility Instance Creation
        utility = new Utility(getApplicationContext());
        // Library supplies the nickname shown below and handles the login/logout state changes and
        // toasts.
        library = new Library(getApplicationContext());

        // Layout Object Initialization
        rootRelativeLayout = findViewById(R.id.rootRelativeLayout);
        backArrowImageView = findViewById(R.id.backArrowImageView);
        userInfoNicknameTextView = findViewById(R.id.userInfoNicknameTextView);
        userInfoLoginImageView = findViewById(R.id.userInfoLoginImageView);
        userInfoJoinImageView = findViewById(R.id.userInfoJoinImageView);
        userInfoLogoutImageView = findViewById(R.id.userInfoLogoutImageView);
        userInfoUpdateImageView = findViewById(R.id.userInfoUpdateImageView);

        tabLayout = findViewById(R.id.tabs);
        mViewPager = findViewById(R.id.container);

        // Nickname Update
        userInfoNicknameTextView.setText(library.getNicknameInstance() + " 님");

        // Login Check & Set Visible Login | Join | Logout | Update Image View
        if (globalApplication.getDataInfo().getUserId().equalsIgnoreCase("")) {
            // 2) Login State - Logout
            userInfoLoginImageView.setVisibility(View.VISIBLE);
            // An empty user id means logged out, so only login and join stay visible; the else
            // branch is the exact mirror.
            userInfoJoinImageView.setVisibility(View.VISIBLE);
            userInfoLogoutImageView.setVisibility(View.GONE);
            userInfoUpdateImageView.setVisibility(View.GONE);
        } else {
            // 1) Login State - Login
            userInfoLoginImageView.setVisibility(View.GONE);
            userInfoJoinImageView.setVisibility(View.GONE);
            // Visibility is decided only here in onCreate. After a login started from this screen,
            // LoginActivity finishes this activity rather than it refreshing, so the next opening
            // redraws from DataInfo.
            userInfoLogoutImageView.setVisibility(View.VISIBLE);
            userInfoUpdateImageView.setVisibility(View.VISIBLE);
        }

        // Object Event Listener
        backArrowImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    Intent intent = new Intent();
                    // The empty intent carries no data; the caller gets only result code 999, the
                    // same as from onBackPressed.
                    setResult(RESULT_MYPAGE_ACTIVITY_CLOSE_EVENT_INFO, intent);

                    finish();
                    overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
                } else {
                }

                return true;
            }
        });

        userInfoLoginImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Show Login Activity
                    library.openLoginActivity("MyPageActivity", activity, null);
                } else {
                }

                return true;
            }
        });

        userInfoJoinImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Join Operation
                    DataInfo dataInfo = globalApplication.getDataInfo();

                    // Login Show Join Webview
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(utility.getAppPackageName(), utility.getAppPackageName() + ".MyPageSignUpActivity"));

                    Bundle infoBundle = new Bundle();
                    infoBundle.putString("fromWhere", "MyPageActivity");
                    infoBundle.putString("infoUrl", "https://cms.video-portal.example/members/join/?app_id=164&mem_id="+dataInfo.getMemId());
                    intent.putExtra("FROM_WHERE_JOIN_UPDATE_INFORMATION", infoBundle);
                    // Unlike the same action in LoginActivity, this screen is not finished, so
                    // leaving the web page returns here.
                    startActivity(intent);

                    overridePendingTransition(R.anim.show_with_alpha, R.anim.activity_no_animation);
                } else {
                }

                return true;
            }
        });

        userInfoLogoutImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The logout is done locally: library state first, then the stored info row
                    // through DBOpenHelper with the "LOGOUT" action. No RequestJson call is made
                    // here.
                    library.setLoginOutPaymentState("Logout");

                    // Logout
                    DBOpenHelper dbOpenHelper = DBOpenHelper.getInstance(getApplicationContext());
                    dbOpenHelper.updateColumnToInfoTable("", "", null, "LOGOUT");

                    // No setResult precedes this finish, so the caller receives the default
                    // RESULT_CANCELED rather than 999.
                    finish();
                    overridePendingTransition(R.anim.activity_no_animation, R.anim.hide_with_alpha);

                    library.showToastMessage("Logout", "LOGOUT_OK", "");
                } else {
                }

                return true;
            }
        });

        userInfoUpdateImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                    // User Information
                    DataInfo dataInfo = globalApplication.getDataInfo();

                    // Login Show Update Information Webview
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(utility.getAppPackageName(), utility.getAppPackageName() + ".MyPageSignUpActivity"));

                    Bundle infoBundle = new Bundle();
                    infoBundle.putString("fromWhere", "MyPageActivity");
                    // The profile-update page gets the member id from DataInfo, in the same bundle
                    // format as the join page.
                    infoBundle.putString("infoUrl", "https://cms.video-portal.example/members/modify2/?app_id=164&mem_id="+dataInfo.getMemId());
                    intent.putExtra("FROM_WHERE_JOIN_UPDATE_INFORMATION", infoBundle);
                    startActivity(intent);

                    overridePendingTransition(R.anim.show_with_alpha, R.anim.activity_no_animation);
                } else {
                }

                return true;
            }
        });

        // 2) Menu
        tabMenuArrayList = new ArrayList<String>();
        tabMenuArrayList.add("구독목록");
        // Two titles give getCount 2, so getItem is asked only for positions 0 and 1.
        tabMenuArrayList.add("내가 쓴 댓글");

        // Create the adapter that will return a fragment for each of the
        // primary sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), this);

        // Set up the ViewPager with the sections adapter.
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // A limit of 2 is at least the number of other pages, so both tab pages stay attached and
        // switching tabs does not rebuild either one.
        mViewPager.setOffscreenPageLimit(2);

        // Tab Color Setting
        tabLayout.setTabTextColors(Color.parseColor(Constant.myPageTabTextColor), Color.parseColor(Constant.myPageSelectedTabTextColor));
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor(Constant.myPageTabIndicatorColor));
        // Tabs are built from the adapter's getPageTitle, so they always match tabMenuArrayList in
        // order.
        tabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        Context context;

        public SectionsPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public Fragment getItem(int position) {

            // FragmentPagerAdapter calls getItem only when no fragment for that position is
            // attached yet. Any position other than 0 returns the reply fragment.
            if (position == 0) {
                if (myPageSubscribeFragment == null) {
                    myPageSubscribeFragment = MyPageSubscribeFragment.newInstance(null, null);
                }
                return myPageSubscribeFragment;
            } else {
                if (myPageReplyFragment == null) {
                    myPageReplyFragment = MyPageReplyFragment.newInstance(null, null);
                }
                return myPageReplyFragment;
            }
        }

        @Override
        public int getCount() {
            return tabMenuArrayList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabMenuArrayList.get(position);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Lifecycle
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Mirrors the back-arrow handler. super is not called, so this finish and animation
        // replace the default back behavior.
        Intent intent = new Intent();
        setResult(RESULT_MYPAGE_ACTIVITY_CLOSE_EVENT_INFO, intent);

        finish();
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }

    @Override
    protected void onDestroy() {
        // Clearing the global reference pairs with its registration in onCreate. LoginActivity's
        // delayed runnable reads it again and skips the finish once it is null.
        super.onDestroy();

        // Object Initialization
        globalApplication.setMyPageActivity(null);
    }
}
