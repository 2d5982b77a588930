/*
 * Runs the startup screen: it loads the app's configuration, checks the installed version against
 * it, fetches the user's info and the full subscription list, downloads any banner and layout
 * images not yet on disk, then shows startup banners before opening MainActivity. InitTimerTask
 * drives each step by polling a set of static state strings every 500 ms. It starts the next
 * request once the previous flag reads DOWNLOADING_DONE, a value this class never writes itself.
 * Timer callbacks run off the main thread, so view changes are posted through the shared handler.
 * A restart launch skips the version check and the banners and goes straight to MainActivity.
 */
package evbevan.zroad.app;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.io.File;
import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class IntroActivity extends AppCompatActivity {

    /**
     * Request code used when opening MainActivity; a RESULT_OK reply carrying it finishes this
     * screen in onActivityResult.
     */
    static final int APP_CLOSE_MESSAGE = 9999;

    /**
     * Stage flags read by InitTimerTask. They are static, so they outlive this instance, and
     * onCreate resets them before every run. The poller waits for DOWNLOADING_DONE or
     * DOWNLOADING_ERROR and resets a consumed DONE so its stage fires only once.
     */
    static String initJsonState = "PROCESSING_INIT";
    /**
     * Becomes APP_VERSION_CHECKING_DONE through appVersionCheck, doNegativeClick or a restart
     * launch, then APP_VERSION_CHECKING_INIT once the info request has been sent.
     */
    static String initAppVersionState = "PROCESSING_INIT";
    static String initInfoJsonState = "PROCESSING_INIT";
    static String initSubscribeJsonState = "PROCESSING_INIT";

    /**
     * Per-image download flags for the config images. initProcess sets a flag to
     * DOWNLOADING_PROCESSING when it starts that download, and the poller's final stage waits
     * until none of them still holds that value.
     */
    static String appLogoImgDownloadingState = "DOWNLOADING_INIT";
    static String appTopImgDownloadingState = "DOWNLOADING_INIT";
    static String appLeftImgDownloadingState = "DOWNLOADING_INIT";
    static String appMenuIconDownloadingState = "DOWNLOADING_INIT";
    static String appMypageIconDownloadingState = "DOWNLOADING_INIT";
    /**
     * One slot per possible banner image, sized at twice the banner count because a banner has one
     * or two images. Slots are filled from 0 in the order downloads start, so unused trailing
     * slots stay DOWNLOADING_INIT. It stays null when there are no banners, and the final stage
     * allows for that.
     */
    static String[] bannerImageDownloadingState;

    Activity activity = this;
    Timer timer;
    /**
     * The current polling task; it is set to null when it cancels itself, and onStop cancels it
     * only if it is still set.
     */
    InitTimerTask initTimerTask;
    /**
     * Pending auto-advance for the banner on screen; cancelling the timer discards it as well.
     */
    StartupBannerTimerTask startupBannerTimerTask;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * True when the launching intent carries IS_NEED_RESTART_APPLICATION set to YES; the version
     * check and the banners are then skipped.
     */
    boolean isNeedRestartApplication = false;

    /**
     * Helpers created in onCreate, two from the application context and RequestJson from this
     * activity.
     */
    Utility utility = null;
    RequestJson requestJson = null;
    Library library = null;

    GlobalApplication globalApplication;

    ProgressBar progressBar;
    ImageView loadingImageView;
    FrameLayout bannerFrameLayout;
    FrameLayout bannerImageFrameLayout;
    ImageView bannerImageView;

    FrameLayout bannerDualImageFrameLayout;
    ImageView bannerFirstHalfImageView;
    ImageView bannerSecondHalfImageView;

    LinearLayout bannerButtonLinearLayout;
    Button bannerdayHiddenButton;
    Button bannerCloseButton;

    /**
     * Position in the valid banner list of the banner now on screen; the click listeners read it
     * when clicked, not when attached.
     */
    int bannerImageArrayIdx = 0;
    /**
     * Next free slot in bannerImageDownloadingState; it advances only for images that actually
     * start downloading.
     */
    int bannerImageDownloadingStateIndex = 0;

    /**
     * Created on the main thread in onCreate, so runnables posted from timer threads run on the UI
     * thread.
     */
    public Handler handler = null;
    public Runnable runnable;

    SharedPreferences sharedPreferencesConfig = null;
    SharedPreferences sharedPreferencesAdBanner = null;

    /**
     * Show flag and hide date per banner, read from AD_BANNER in initProcess and indexed like the
     * full banner list, not the filtered one.
     */
    String[] spfBannerShowYN = null;
    String[] spfBannerHideDate = null;

    /**
     * Holds only the loader started most recently.
     */
    ImageLoader imageLoader = null;

    AlertDialogFragment alertDialogFragment = null;

    /**
     * Once true, onStop cancels every timer task and finishes this screen. It is set whenever the
     * flow leaves for MainActivity or the store page, or exits.
     */
    boolean isMainActivityOpen = false;

    /**
     * Orders banners by their order value using the default-locale Collator. The values are
     * compared as text rather than as numbers, so "10" sorts before "9".
     */
    private static final Comparator<DataBannerList> sortByBannerOrder = new Comparator<DataBannerList>() {
        @Override
        public int compare(DataBannerList dataBannerList, DataBannerList otherDataBannerList) {
            return Collator.getInstance().compare(dataBannerList.getBannerImgOrder(), otherDataBannerList.getBannerImgOrder());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The fullscreen flag is set before the content view is attached, so the layout is first
        // drawn without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        // When a launcher tap reaches a task that already holds the app, this copy finishes at
        // once. The screens already running stay in front instead of the startup flow starting
        // again.
        if (!isTaskRoot()) { // 현재 액티비티가 태스크의 루트가 아니면 (이미 앱이 실행 중이면)
            final Intent intent = getIntent();
            final String intentAction = intent.getAction(); // getAction()을 해서 들어온 intent의 값을 가져옵니다.
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }

        setContentView(R.layout.activity_intro);

        // A restart launch passes this bundle. When the bundle is present it is expected to hold
        // IS_NEED_RESTART_APPLICATION, which is compared with YES ignoring case.
        Bundle bundle = getIntent().getBundleExtra("APPLICATION_INFORMATION");
        if(bundle != null) {
            String isNeedRestartApplication_flag = bundle.getString("IS_NEED_RESTART_APPLICATION");
            if(isNeedRestartApplication_flag.equalsIgnoreCase("YES")) {
                isNeedRestartApplication = true;
            }
        }

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        globalApplication = (GlobalApplication) getApplicationContext();

        // Created here while on the main thread; loadBannerView creates it again only if it is
        // still null.
        if(handler == null) {
            handler = new Handler();
        }

        // The token is fetched asynchronously; whenever it arrives it is written both to the info
        // table and to the shared device config map. The listener is bound to this activity, so it
        // is removed if the activity stops first.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(this,  new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        String nowFcmToken = instanceIdResult.getToken();

                        DBOpenHelper.getInstance(getApplicationContext()).updateColumnToInfoTable("fcmToken", nowFcmToken, null, "ONE");
                        globalApplication.getDeviceConfigMap().put("fcmToken", nowFcmToken);
                    }
                });

        // Must run before initJson, because the poller reads the reachability value on every tick
        // and treats UNKNOWN as a network error.
        reachAbility();

        // Static values from an earlier run in the same process would otherwise carry over; a
        // leftover DOWNLOADING_DONE, for example, would let the poller skip a stage.
        initJsonState = "PROCESSING_INIT";
        initAppVersionState = "PROCESSING_INIT";
        initInfoJsonState = "PROCESSING_INIT";
        initSubscribeJsonState = "PROCESSING_INIT";

        appLogoImgDownloadingState = "DOWNLOADING_INIT";
        appTopImgDownloadingState = "DOWNLOADING_INIT";
        appLeftImgDownloadingState = "DOWNLOADING_INIT";
        appMenuIconDownloadingState = "DOWNLOADING_INIT";
        appMypageIconDownloadingState = "DOWNLOADING_INIT";

        // A single timer carries both the polling task and the banner auto-advance; goMainActivity
        // cancels it and sets it to null.
        timer = new Timer();

        utility = new Utility(getApplicationContext());
        requestJson = new RequestJson(this);
        library = new Library(getApplicationContext());

        loadingImageView = findViewById(R.id.loadingImageView);
        bannerFrameLayout = findViewById(R.id.bannerFrameLayout);
        bannerImageFrameLayout = findViewById(R.id.bannerImageFrameLayout);
        bannerImageView = findViewById(R.id.bannerImageView);

        bannerDualImageFrameLayout = findViewById(R.id.bannerDualImageFrameLayout);
        bannerFirstHalfImageView = findViewById(R.id.bannerFirstHalfImageView);
        bannerSecondHalfImageView = findViewById(R.id.bannerSecondHalfImageView);

        bannerButtonLinearLayout = findViewById(R.id.bannerButtonLinearLayout);
        bannerdayHiddenButton = findViewById(R.id.bannerdayHiddenButton);
        bannerCloseButton = findViewById(R.id.bannerCloseButton);
        progressBar = findViewById(R.id.progressBar);

        // In restart mode the logo is hidden and the progress bar is shown in its place.
        if(isNeedRestartApplication == true) {
            loadingImageView.setVisibility(View.GONE);

            progressBar.setVisibility(View.VISIBLE);
        }

        sharedPreferencesAdBanner = getSharedPreferences("AD_BANNER", Context.MODE_PRIVATE);

        // Image cache folders go under the app's external Downloads directory when external
        // storage is usable, and under internal files otherwise. initProcess and loadBannerView
        // build every image path from these keys.
        if(utility.isExternalStorage() == true) {
            globalApplication.getDeviceConfigMap().put("filePathAdBanner", getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + "adBanner");
            globalApplication.getDeviceConfigMap().put("filePathConfig", getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + "config");

            globalApplication.getDeviceConfigMap().put("filePathAodPlayerBanner", getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + "aodPlayerBanner");
        } else {
            globalApplication.getDeviceConfigMap().put("filePathAdBanner", getFilesDir().toString() + "/" + "adBanner");
            globalApplication.getDeviceConfigMap().put("filePathConfig", getFilesDir().toString() + "/" + "config");

            globalApplication.getDeviceConfigMap().put("filePathAodPlayerBanner", getFilesDir().toString() + "/" + "aodPlayerBanner");
        }

        // Every branch calls initJson, so the network type does not change what starts here. An
        // UNKNOWN state is caught later by the poller.
        if(globalApplication.getNowReachAbility().equals("UNKNOWN") == false) {
            if(globalApplication.getNowReachAbility().equalsIgnoreCase("WIFI")) {

                initJson();
            } else {

                initJson();
            }
        } else { // UNKNOWN

            initJson();
        }

        // Screen size is stored as strings in the shared device config map.
        globalApplication.getDeviceConfigMap().put("deviceWidth", String.valueOf(utility.getDeviceWidth(activity)));
        globalApplication.getDeviceConfigMap().put("deviceHeight", String.valueOf(utility.getDeviceHeight(activity)));
    }

    /**
     * Schedules the poller with no delay and a 500 ms period, marks the config download as in
     * progress, then starts the config request. The NETWORK_STATE retry also calls it, which
     * schedules a new poller on the same timer.
     */
    public void initJson() {
        initTimerTask = new InitTimerTask();

        timer.schedule(initTimerTask, 0, 500); // 타이머 테스크를 스케줄링 한다.

        initJsonState = "DOWNLOADING_PROCESSING";

        new InitJson(this, "https://cms.vodapp.example/api/app?app_id=164");
    }

    public void appVersionCheck() {

        // Compares the configured app_android_version with the installed version as exact strings.
        // An equal, non-empty value passes, and so does an equal but empty one. Any difference,
        // including a missing config value, shows a non-cancelable update dialog and leaves
        // initAppVersionState unchanged, so the poller waits for the user's choice.
        String app_android_version = globalApplication.getConfigMap().get("app_android_version");
        String nowAppVersion = utility.getAppVersion();

        if(nowAppVersion.equals(app_android_version) == true && app_android_version.equals("") == false && nowAppVersion.equals("") == false) {

            initAppVersionState = "APP_VERSION_CHECKING_DONE";
        } else if(nowAppVersion.equals(app_android_version) == false) {

            alertDialogFragment =  AlertDialogFragment.getInstance("APP_VERSION", null, "");
            alertDialogFragment.setCancelable(false);
            alertDialogFragment.show(getSupportFragmentManager(), "APP_VERSION");
        } else {

            initAppVersionState = "APP_VERSION_CHECKING_DONE";
        }
    }

    public void initInfoJson() {

        // The request is tagged Info and sends the device's unique id with the initApp action; the
        // poller moves on only when initInfoJsonState becomes DOWNLOADING_DONE.
        HashMap<String, String> infoMap = library.getInfoParameter(utility.getUniqueID(this), "initApp");
        requestJson.requestWithParameterAndFetchData("http://cms.vodapp.example/api/app_proc/app_start2", "Info", "", infoMap, true);
    }

    public void initSubscribeAllJson() {

        // The request is tagged SubscribeListAll; the poller starts initProcess once
        // initSubscribeJsonState becomes DOWNLOADING_DONE.
        HashMap<String, String> infoMap = library.getMySubscribeAllParameter();
        requestJson.requestWithParameterAndFetchData("http://cms.vodapp.example/api/app_proc/full_subscribe", "SubscribeListAll", "", infoMap, true);
    }

    /**
     * Runs on the timer thread after the subscription list arrives. It refreshes each banner's
     * hide state, filters and orders the valid banners, starts downloads for missing images, and
     * finally sets isInitProcessEnd so the poller's last stage can begin.
     */
    public void initProcess() {

        if(globalApplication.getBannerArrayList().size() > 0) {

            spfBannerShowYN = new String[globalApplication.getBannerArrayList().size()];
            spfBannerHideDate = new String[globalApplication.getBannerArrayList().size()];

            for(int index = 0 ; index < globalApplication.getBannerArrayList().size() ; index ++) {

                // Preference keys are 1-based. A hide date that is not today's date is cleared and
                // the banner is shown again. For example, bannerHideDate3 holding yesterday's date
                // resets banner 3 to Y, while a value equal to today keeps its N.
                int bannerIdx = index + 1;
                if(!sharedPreferencesAdBanner.getString("bannerHideDate" + bannerIdx, "").equalsIgnoreCase(utility.getNowDate())) {
                    SharedPreferences.Editor editor = sharedPreferencesAdBanner.edit();

                    editor.putString("bannerShowYN" + bannerIdx, "Y");
                    editor.putString("bannerHideDate" + bannerIdx, "");

                    editor.apply();
                }

                spfBannerShowYN[index] = sharedPreferencesAdBanner.getString("bannerShowYN" + bannerIdx, "Y");
                spfBannerHideDate[index] = sharedPreferencesAdBanner.getString("bannerHideDate" + bannerIdx, "");
            }

            // Two slots per banner cover the case where every banner has two images.
            bannerImageDownloadingState = new String[globalApplication.getBannerArrayList().size() * 2];

            for(int index = 0 ; index < globalApplication.getBannerArrayList().size() * 2 ; index ++) {
                bannerImageDownloadingState[index] = "DOWNLOADING_INIT";
            }
        }

        // A banner is valid only if it is not hidden today, its use flag is "1" and the current
        // time falls inside its start and end window. Valid banners are appended to the shared
        // list in their original order.
        for(int index = 0 ; index < globalApplication.getBannerArrayList().size() ; index ++) {

            boolean validateBetweenDate = utility.validateBetweenDates(globalApplication.getBannerArrayList().get(index).getBannerImgStartTime(), globalApplication.getBannerArrayList().get(index).getBannerImgEndTime());

            if(spfBannerShowYN[index].equalsIgnoreCase("Y") && globalApplication.getBannerArrayList().get(index).getBannerImgUse().equalsIgnoreCase("1") && validateBetweenDate == true) {
                globalApplication.getValideBannerArrayList().add(globalApplication.getBannerArrayList().get(index));
            }
        }


        // A bannerImgViewType of "0" sorts the valid banners by their order value; any other value
        // shuffles them, so each launch can show a different sequence.
        if(globalApplication.getConfigMap().get("bannerImgViewType").equals("0")) { // 순서대로 보기 이면

            if(globalApplication.getValideBannerArrayList().size() > 1) {
                Collections.sort(globalApplication.getValideBannerArrayList(), sortByBannerOrder);
            }
        } else { // 랜덤으로 보기 이면

            if(globalApplication.getValideBannerArrayList().size() > 1) {
                Collections.shuffle(globalApplication.getValideBannerArrayList());
            }
        }

        for(int index = 0 ; index < globalApplication.getValideBannerArrayList().size() ; index ++) {

            // Type "1" banners use only image 0; every other type uses images 0 and 1, so its
            // image list must hold at least two entries.
            int listSize = 0;
            if(globalApplication.getValideBannerArrayList().get(index).getBannerImgAdverType().equalsIgnoreCase("1")) { // 개별광고
                listSize = 1;
            } else { // 통합광고
                listSize = 2;
            }

            for(int imageIndex = 0 ; imageIndex < listSize ; imageIndex ++) {

                String bannerImgImage = globalApplication.getValideBannerArrayList().get(index).getDataBannerImageArrayList().get(imageIndex).getBannerImgImage();

                // Files are cached under a name with every slash turned into an underscore, so
                // ad/top/a.png is stored as ad_top_a.png. Only images that are missing on disk and
                // have a non-empty name are fetched, and each is handed its slot index in
                // bannerImageDownloadingState.
                if(new File(globalApplication.getDeviceConfigMap().get("filePathAdBanner"), bannerImgImage.replace("/", "_")).exists() == false && bannerImgImage.equalsIgnoreCase("") == false) { // 해당 배너 이미지가 없으면

                    bannerImageDownloadingState[bannerImageDownloadingStateIndex] = "DOWNLOADING_PROCESSING";
                    imageLoader = new ImageLoader(this, bannerImgImage.replace("/", "_"), Constant.downloadImagePath + bannerImgImage, globalApplication.getDeviceConfigMap().get("filePathAdBanner"), "BannerImage", bannerImageDownloadingStateIndex, null);

                    bannerImageDownloadingStateIndex ++;
                }
            }
        }

        // Logo, top and left images are fetched only when their type flag is "1" and the file is
        // missing; the menu and mypage icons need only a non-empty name. Each download marks its
        // own flag as in progress and is stored under filePathConfig.
        if(globalApplication.getConfigMap().get("app_logo_type").equals("1") && new File(globalApplication.getDeviceConfigMap().get("filePathConfig"), globalApplication.getConfigMap().get("app_logo_img").replace("/", "_")).exists() == false && globalApplication.getConfigMap().get("app_logo_img").equals("") == false) {

            appLogoImgDownloadingState = "DOWNLOADING_PROCESSING";
            imageLoader = new ImageLoader(this, globalApplication.getConfigMap().get("app_logo_img").replace("/", "_"), Constant.downloadImagePath + globalApplication.getConfigMap().get("app_logo_img"), globalApplication.getDeviceConfigMap().get("filePathConfig"), "AppLogoImg", 0, null);
        }

        if(globalApplication.getConfigMap().get("app_top_type").equals("1") && new File(globalApplication.getDeviceConfigMap().get("filePathConfig"), globalApplication.getConfigMap().get("app_top_img").replace("/", "_")).exists() == false && globalApplication.getConfigMap().get("app_top_img").equals("") == false) {

            appTopImgDownloadingState = "DOWNLOADING_PROCESSING";
            imageLoader = new ImageLoader(this, globalApplication.getConfigMap().get("app_top_img").replace("/", "_"), Constant.downloadImagePath + globalApplication.getConfigMap().get("app_top_img"), globalApplication.getDeviceConfigMap().get("filePathConfig"), "AppTopImg", 0, null);
        }

        if(globalApplication.getConfigMap().get("app_left_type").equals("1") && new File(globalApplication.getDeviceConfigMap().get("filePathConfig"), globalApplication.getConfigMap().get("app_left_img").replace("/", "_")).exists() == false && globalApplication.getConfigMap().get("app_left_img").equals("") == false) {

            appLeftImgDownloadingState = "DOWNLOADING_PROCESSING";
            imageLoader = new ImageLoader(this, globalApplication.getConfigMap().get("app_left_img").replace("/", "_"), Constant.downloadImagePath + globalApplication.getConfigMap().get("app_left_img"), globalApplication.getDeviceConfigMap().get("filePathConfig"), "AppLeftImg", 0, null);
        }

        if(globalApplication.getConfigMap().get("app_menu_icon").equalsIgnoreCase("") == false && new File(globalApplication.getDeviceConfigMap().get("filePathConfig"), globalApplication.getConfigMap().get("app_menu_icon").replace("/", "_")).exists() == false && globalApplication.getConfigMap().get("app_menu_icon").equals("") == false) {

            appMenuIconDownloadingState = "DOWNLOADING_PROCESSING";
            imageLoader = new ImageLoader(this, globalApplication.getConfigMap().get("app_menu_icon").replace("/", "_"), Constant.downloadImagePath + globalApplication.getConfigMap().get("app_menu_icon"), globalApplication.getDeviceConfigMap().get("filePathConfig"), "AppMenuIcon", 0, null);
        }

        if(globalApplication.getConfigMap().get("app_mypage_icon").equalsIgnoreCase("") == false && new File(globalApplication.getDeviceConfigMap().get("filePathConfig"), globalApplication.getConfigMap().get("app_mypage_icon").replace("/", "_")).exists() == false && globalApplication.getConfigMap().get("app_mypage_icon").equals("") == false) {

            appMypageIconDownloadingState = "DOWNLOADING_PROCESSING";
            imageLoader = new ImageLoader(this, globalApplication.getConfigMap().get("app_mypage_icon").replace("/", "_"), Constant.downloadImagePath + globalApplication.getConfigMap().get("app_mypage_icon"), globalApplication.getDeviceConfigMap().get("filePathConfig"), "AppMypageIcon", 0, null);
        }

        // Set last, after every download has been started, so the poller never checks the flags
        // before they are marked.
        isInitProcessEnd = true;
    }

    /**
     * Written by initProcess on the timer thread and read by the same polling task on later ticks.
     */
    Boolean isInitProcessEnd= false;
    /**
     * A fresh task is built each time because a TimerTask cannot be scheduled twice.
     */
    public StartupBannerTimerTask startupBannerTimerTaskInit() {
        return new StartupBannerTimerTask();
    }

    /**
     * Starts the banner sequence at index 0, or goes straight to MainActivity when no banner
     * passed the filters.
     */
    public void bannerShowHideFlag() {

        if(globalApplication.getValideBannerArrayList().size() > 0) {

            loadBannerView(0);
        } else {

            goMainActivity("");
        }
    }

    /**
     * Shows the banner at the given index, or opens MainActivity once the index is past the last
     * banner. Listeners are attached again on each call and look up bannerImageArrayIdx when
     * clicked, so they always act on the banner currently shown.
     */
    public void loadBannerView(int nextBannerImageArrayIdx) {
        bannerImageArrayIdx = nextBannerImageArrayIdx;

        if(nextBannerImageArrayIdx == globalApplication.getValideBannerArrayList().size()) { // 마지막 배너 이후

            goMainActivity("");
        } else {

            bannerFrameLayout.setVisibility(View.VISIBLE);

            // Type "1" advances on its own after bannerImgTime seconds; for example, "5" schedules
            // the next banner in 5000 ms. Every other type shows the hide-for-today and close
            // buttons and waits for one of them.
            if(globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getBannerImgType().equalsIgnoreCase("1")) { // 자동 넘김
                bannerButtonLinearLayout.setVisibility(View.GONE);

                if(handler == null) {
                    handler = new Handler();
                }

                startupBannerTimerTask = startupBannerTimerTaskInit();
                timer.schedule(startupBannerTimerTask, Integer.parseInt(globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getBannerImgTime()) * 1000);
            } else { // 수동 넘김

                bannerButtonLinearLayout.setVisibility(View.VISIBLE);
            }

            if(globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getBannerImgAdverType().equalsIgnoreCase("1")) { // 개별광고
                bannerImageFrameLayout.setVisibility(View.VISIBLE);
                bannerDualImageFrameLayout.setVisibility(View.GONE);
            } else { // 통합광고
                bannerImageFrameLayout.setVisibility(View.GONE);
                bannerDualImageFrameLayout.setVisibility(View.VISIBLE);
            }

            // setBackground exists from API 16; older devices use setBackgroundDrawable with the
            // same cached file paths.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                if(globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getBannerImgAdverType().equalsIgnoreCase("1")) { // 개별광고
                    String bannerImgImage = globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(0).getBannerImgImage();

                    bannerImageView.setBackground(Drawable.createFromPath(globalApplication.getDeviceConfigMap().get("filePathAdBanner") + "/" + bannerImgImage.replace("/", "_")));
                } else { // 통합광고
                    String bannerImgImage = globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(0).getBannerImgImage();
                    bannerFirstHalfImageView.setBackground(Drawable.createFromPath(globalApplication.getDeviceConfigMap().get("filePathAdBanner") + "/" + bannerImgImage.replace("/", "_")));

                    String bannerImgImage2 = globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(1).getBannerImgImage();
                    bannerSecondHalfImageView.setBackground(Drawable.createFromPath(globalApplication.getDeviceConfigMap().get("filePathAdBanner") + "/" + bannerImgImage2.replace("/", "_")));

                }
            } else {

                if(globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getBannerImgAdverType().equalsIgnoreCase("1")) { // 개별광고

                    String bannerImgImage = globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(0).getBannerImgImage();
                    bannerImageView.setBackgroundDrawable(Drawable.createFromPath(globalApplication.getDeviceConfigMap().get("filePathAdBanner") + "/" + bannerImgImage.replace("/", "_")));
                } else { // 통합광고
                    String bannerImgImage = globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(0).getBannerImgImage();
                    bannerFirstHalfImageView.setBackgroundDrawable(Drawable.createFromPath(globalApplication.getDeviceConfigMap().get("filePathAdBanner") + "/" + bannerImgImage.replace("/", "_")));

                    String bannerImgImage2 = globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(1).getBannerImgImage();
                    bannerSecondHalfImageView.setBackgroundDrawable(Drawable.createFromPath(globalApplication.getDeviceConfigMap().get("filePathAdBanner") + "/" + bannerImgImage2.replace("/", "_")));
                }
            }

            bannerImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Nothing happens for an empty link. Option "1" passes the link to
                    // MainActivity as the inner banner URL; any other option opens it with
                    // ACTION_VIEW while this screen stays. A non-empty image identity also sends a
                    // hit-count request.
                    if(globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(0).getBannerImgUrl().equalsIgnoreCase("") == false) {
                        if(globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(0).getBannerImgUrlOption().equalsIgnoreCase("1")) { // 내부 링크
                            goMainActivity(globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(0).getBannerImgUrl());

                            isMainActivityOpen = true;
                        } else { // 외부 링크
                            Intent openURL = new Intent(Intent.ACTION_VIEW);
                            openURL.setData(Uri.parse(globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(0).getBannerImgUrl()));
                            startActivity(openURL);
                        }

                        if(globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(0).getBannerImgIdentity() != null
                            && globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(0).getBannerImgIdentity().equalsIgnoreCase("") == false) {
                            HashMap<String, String> loadBannerMap = library.getLoadBannerParameter(globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(0).getBannerImgIdentity());

                            requestJson.requestWithParameterAndFetchData("http://cms.vodapp.example/api/app_proc/img_ban_count", "LoadBannerHit", "", loadBannerMap, false);
                        }
                    }
                }
            });

            // Same handling as the single image, applied to the first image of a two-image banner.
            bannerFirstHalfImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(0).getBannerImgUrl().equalsIgnoreCase("") == false) {
                        if(globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(0).getBannerImgUrlOption().equalsIgnoreCase("1")) { // 내부 링크
                            goMainActivity(globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(0).getBannerImgUrl());

                            isMainActivityOpen = true;
                        } else { // 외부 링크
                            Intent openURL = new Intent(Intent.ACTION_VIEW);
                            openURL.setData(Uri.parse(globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(0).getBannerImgUrl()));
                            startActivity(openURL);
                        }

                        if(globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(0).getBannerImgIdentity() != null
                            && globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(0).getBannerImgIdentity().equalsIgnoreCase("") == false) {
                            HashMap<String, String> loadBannerMap = library.getLoadBannerParameter(globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(0).getBannerImgIdentity());
                            requestJson.requestWithParameterAndFetchData("http://cms.vodapp.example/api/app_proc/img_ban_count", "LoadBannerHit", "", loadBannerMap, false);
                        }
                    }
                }
            });

            // Uses the second image's link, option and identity.
            bannerSecondHalfImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(1).getBannerImgUrl().equalsIgnoreCase("") == false) {
                        if(globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(1).getBannerImgUrlOption().equalsIgnoreCase("1")) { // 내부 링크
                            goMainActivity(globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(1).getBannerImgUrl());

                            isMainActivityOpen = true;
                        } else { // 외부 링크
                            Intent openURL = new Intent(Intent.ACTION_VIEW);
                            openURL.setData(Uri.parse(globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(1).getBannerImgUrl()));
                            startActivity(openURL);
                        }

                        if(globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(1).getBannerImgIdentity() != null
                            && globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(1).getBannerImgIdentity().equalsIgnoreCase("") == false) {
                            HashMap<String, String> loadBannerMap = library.getLoadBannerParameter(globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getDataBannerImageArrayList().get(1).getBannerImgIdentity());
                            requestJson.requestWithParameterAndFetchData("http://cms.vodapp.example/api/app_proc/img_ban_count", "LoadBannerHit", "", loadBannerMap, false);
                        }
                    }
                }
            });

            // Stores N and today's date under keys suffixed with the banner's getBannerIdx()
            // value. It then moves to the next banner, or to MainActivity after the last one.
            bannerdayHiddenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    SharedPreferences.Editor editor = sharedPreferencesAdBanner.edit();

                    editor.putString("bannerShowYN" + globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getBannerIdx(), "N");
                    editor.putString("bannerHideDate" + globalApplication.getValideBannerArrayList().get(bannerImageArrayIdx).getBannerIdx(), utility.getNowDate());

                    editor.apply();

                    if(bannerImageArrayIdx == globalApplication.getValideBannerArrayList().size() - 1) { // 마지막 배너

                        goMainActivity("");
                    } else {

                        loadBannerView(bannerImageArrayIdx + 1);
                    }
                }
            });

            // Advances without storing anything; on the last banner it opens MainActivity.
            bannerCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(bannerImageArrayIdx == globalApplication.getValideBannerArrayList().size() - 1) { // 마지막 배너

                        goMainActivity("");
                    } else {

                        loadBannerView(bannerImageArrayIdx + 1);
                    }
                }
            });
        }
    }

    /**
     * Opens MainActivity with the given link in the INNER_BANNER_INFORMATION bundle, using an
     * empty string for a plain start. A null timer means the switch has already happened, so the
     * call returns. Cancelling the timer also drops any pending auto-advance task.
     */
    public  void goMainActivity(String bannerImgUrl) {
        if(timer == null) { // 이미 메인 화면으로 넘어감 (예: 배너를 빠르게 두 번 누름)
            return;
        }
        timer.cancel();
        timer = null;

        Intent i = new Intent();
        // The target class name is built from the runtime package name plus .MainActivity.
        i.setComponent(new ComponentName(utility.getAppPackageName(), utility.getAppPackageName() + ".MainActivity")); // 다음넘어갈 파일(클래스)의 패키지명(전체이름을...)
        Bundle bundle = new Bundle();
        bundle.putString("innerBannerImgUrl", bannerImgUrl);
        i.putExtra("INNER_BANNER_INFORMATION", bundle);
        startActivityForResult(i, APP_CLOSE_MESSAGE);//다음 화면으로 넘어감

        isMainActivityOpen = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode==APP_CLOSE_MESSAGE) {
            // Any result other than RESULT_OK leaves this screen in place.
            if(resultCode==RESULT_OK)
                finish();
        }
    }

    /**
     * The dialog is non-cancelable, and its positive button finishes this screen through
     * doPositiveClick. InitTimerTask calls this from its timer thread.
     */
    public void networkErrorAlertDialogShow() {

        alertDialogFragment =  AlertDialogFragment.getInstance("NETWORK_ERROR", null, "");
        alertDialogFragment.setCancelable(false);
        alertDialogFragment.show(getSupportFragmentManager(), "NETWORK_ERROR");
    }

    /**
     * Dialog callbacks are keyed by the tag given to AlertDialogFragment. APP_VERSION opens this
     * app's store page and exits, NETWORK_STATE restarts the flow from initJson, and NETWORK_ERROR
     * exits. isMainActivityOpen is set before finish so onStop also cancels the timers.
     */
    public void doPositiveClick(String alertFlag) {

        if(alertFlag.equalsIgnoreCase("APP_VERSION")) {
            alertDialogFragment.dismiss();

            String url = "market://details?id=" + utility.getAppApplicationId();

            // 화면 이동
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);

            isMainActivityOpen = true;
            finish();
        } else if(alertFlag.equalsIgnoreCase("NETWORK_STATE")) {
            alertDialogFragment.dismiss();

            initJson();
        } else if(alertFlag.equalsIgnoreCase("NETWORK_ERROR")) {
            alertDialogFragment.dismiss();

            isMainActivityOpen = true;
            finish();
        }
    }

    /**
     * Declining the update marks the version check done, so the poller carries on with the
     * installed version; declining NETWORK_STATE exits.
     */
    public void doNegativeClick(String alertFlag) {

        if(alertFlag.equalsIgnoreCase("APP_VERSION")) {
            alertDialogFragment.dismiss();

            initAppVersionState = "APP_VERSION_CHECKING_DONE";
        } else if(alertFlag.equalsIgnoreCase("NETWORK_STATE")) {
            alertDialogFragment.dismiss();

            isMainActivityOpen = true;
            finish();
        }
    }

    /**
     * Records WIFI when Wi-Fi is connected, otherwise MOBILE when mobile data is, otherwise
     * UNKNOWN. Without a ConnectivityManager it stores an empty string, which the poller does not
     * treat as an error, unlike UNKNOWN.
     */
    private void reachAbility() {
        boolean isWifiConnect;
        boolean isMobileConnect;

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        if(cm != null) {
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo.State isWifi = null;
            if(wifi != null)
                isWifi = wifi.getState();

            NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo.State isMobile = null;
            if(mobile != null)
                isMobile = mobile.getState();

            isWifiConnect = (isWifi == NetworkInfo.State.CONNECTED) ? true : false;
            isMobileConnect = (isMobile == NetworkInfo.State.CONNECTED) ? true : false;

            if (isWifiConnect == true)
                globalApplication.setNowReachAbility("WIFI");
            else if (isMobileConnect == true)
                globalApplication.setNowReachAbility("MOBILE");
            else
                globalApplication.setNowReachAbility("UNKNOWN");
        } else {

            globalApplication.setNowReachAbility("");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Once the next screen or the store page has been opened, stopping cancels both timer
        // tasks and the timer and finishes this screen, so the intro is not left behind it.
        if(isMainActivityOpen == true) {

            if(initTimerTask != null) {
                initTimerTask.cancel();
                initTimerTask = null;
            }
            if(startupBannerTimerTask != null) {
                startupBannerTimerTask.cancel();
                startupBannerTimerTask= null;
            }

            if(timer != null) {
                timer.cancel();

                timer = null;
            }

            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Back presses are ignored while this screen is showing.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Each tick checks the stages in order and can advance several in one pass. A consumed DONE
     * flag is reset straight away, so each request is sent only once. Any stage error, or UNKNOWN
     * reachability, cancels this task and shows the network error dialog.
     */
    class InitTimerTask extends TimerTask {

        @Override
        public void run() {

            if(initJsonState.equals("DOWNLOADING_DONE")) { // 표출시스템 기본설정 JSON 다운로드 완료

                initJsonState = "DOWNLOADING_INIT";

                // A restart launch marks the version check done without asking, so the info
                // request can start in this same tick.
                if(isNeedRestartApplication == false) {
                    appVersionCheck();
                } else {
                    initAppVersionState = "APP_VERSION_CHECKING_DONE";
                }
            } else if(initJsonState.equals("DOWNLOADING_ERROR") || globalApplication.getNowReachAbility().equals("UNKNOWN")) { // 표출시스템 기본설정 JSON 다운로드 에러

                // Cancelling from inside run stops later ticks, and the current tick returns right
                // after the dialog is shown.
                initTimerTask.cancel();
                initTimerTask = null;

                networkErrorAlertDialogShow();
                return;
            }

            // Switching to APP_VERSION_CHECKING_INIT before calling initInfoJson stops the request
            // from being sent again on the next tick.
            if(initAppVersionState.equals("APP_VERSION_CHECKING_DONE")) { //  버전첵크 완료

                initAppVersionState = "APP_VERSION_CHECKING_INIT";

                initInfoJson();
            } else if(globalApplication.getNowReachAbility().equals("UNKNOWN")) {

                initTimerTask.cancel();
                initTimerTask = null;

                networkErrorAlertDialogShow();
                return;
            }

            if(initInfoJsonState.equals("DOWNLOADING_DONE")) { // 사용자 Info JSON 다운로드 완료

                initInfoJsonState = "DOWNLOADING_INIT";

                initSubscribeAllJson();
            } else if(initInfoJsonState.equals("DOWNLOADING_ERROR") || globalApplication.getNowReachAbility().equals("UNKNOWN")) { // 사용자 Info JSON 다운로드 에러

                initTimerTask.cancel();
                initTimerTask = null;

                networkErrorAlertDialogShow();
                return;
            }

            if(initSubscribeJsonState.equals("DOWNLOADING_DONE")) { // 구독 JSON ALL 다운로드 완료

                initSubscribeJsonState = "DOWNLOADING_INIT";

                initProcess();
            } else if(initSubscribeJsonState.equals("DOWNLOADING_ERROR") || globalApplication.getNowReachAbility().equals("UNKNOWN")) { // 구독 JSON ALL 다운로드 에러

                initTimerTask.cancel();
                initTimerTask = null;

                networkErrorAlertDialogShow();
                return;
            }

            // This final stage finishes only once every banner slot and every config image flag
            // has left DOWNLOADING_PROCESSING.
            if(isInitProcessEnd == true) {
                boolean isDownloading = false;
                if (bannerImageDownloadingState != null) {
                    for(int index = 0; index < bannerImageDownloadingState.length ; index ++) {
                        if(bannerImageDownloadingState[index].equalsIgnoreCase("DOWNLOADING_PROCESSING")) {
                            isDownloading = true;
                            break;
                        }
                    }
                }

                if(isDownloading == false && appLogoImgDownloadingState.equals("DOWNLOADING_PROCESSING") == false
                    && appTopImgDownloadingState.equals("DOWNLOADING_PROCESSING") == false
                    && appLeftImgDownloadingState.equals("DOWNLOADING_PROCESSING") == false
                        && appMenuIconDownloadingState.equals("DOWNLOADING_PROCESSING") == false
                        && appMypageIconDownloadingState.equals("DOWNLOADING_PROCESSING") == false) {

                    initTimerTask.cancel();
                    initTimerTask = null;

                    // The next step touches views, so it is posted to the main-thread handler.
                    // Restart mode opens MainActivity directly; otherwise the banner sequence
                    // starts.
                    if(isNeedRestartApplication == true) {

                        runnable = new Runnable() {
                            public void run() {

                                goMainActivity("");
                            }
                        };

                        handler.post(runnable);
                    } else {

                        runnable = new Runnable() {
                            public void run() {

                                bannerShowHideFlag();
                            }
                        };

                        handler.post(runnable);
                    }

                    // vodMode is written only when it is unset, so a stored value is kept. An
                    // app_view_vertical of "1" gives PORTRAIT, and every other value gives
                    // LANDSCAPE.
                    SharedPreferences sharedPreferencesCustomerCenter = getSharedPreferences("CUSTOMER_CENTER", Context.MODE_PRIVATE);

                    if(sharedPreferencesCustomerCenter.getString("vodMode", "").equalsIgnoreCase("")) {
                        SharedPreferences.Editor editorVodMode = sharedPreferencesCustomerCenter.edit();

                        if(globalApplication.getConfigMap().get("app_view_vertical").equalsIgnoreCase("1")) { // 세로
                            editorVodMode.putString("vodMode", "PORTRAIT");
                        } else if(globalApplication.getConfigMap().get("app_view_vertical").equalsIgnoreCase("0")) { // 가로
                            editorVodMode.putString("vodMode", "LANDSCAPE");
                        } else {
                            editorVodMode.putString("vodMode", "LANDSCAPE");
                        }

                        editorVodMode.apply();
                    }
                }
            }
        }
    }

    /**
     * Fires once after the current banner's display time and posts the advance to the main thread.
     * It is discarded if goMainActivity cancels the timer first.
     */
    class StartupBannerTimerTask extends TimerTask {

        @Override
        public void run() {

            runnable = new Runnable() {
                @Override
                public void run() {

                    loadBannerView(bannerImageArrayIdx + 1);
                }
            };

            handler.post(runnable);
        }
    }
}
