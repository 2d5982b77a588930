/*
 * Holds app-wide static configuration: server endpoint addresses for content lists, schedules,
 * subscriptions, login, notifications, hit counting, billing and web pages, plus the numeric app
 * id, item counts, tab colors and the runtime permission lists. It has no methods, and every
 * member is a package-private static that other classes in the package read directly. Several page
 * paths end in an open query parameter ("men_id=" or "mem_id="), and callers append the id. The
 * permission arrays come in pairs, with each permission string matched by index to a display name.
 */
package evbevan.zroad.app;

public class Constant {
    /**
     * Colors are six-digit hex strings in #RRGGBB form.
     */
    static final String myPageTabIndicatorColor = "#FF3333";
    static final String myPageSelectedTabTextColor = "#FF3333";
    static final String myPageTabTextColor = "#000000";
    static final String liveContentPath = "http://cms.streamhost.example/front/view/live_view?app_id=164&men_id=";
    static final String vodContentWebListPath = "http://cms.streamhost.example/front/view/vod_view?app_id=164&men_id=";
    /**
     * Fixed count of 30 held as an int, so callers use it as a number without parsing.
     */
    static final int replyItemCount = 30;
    static final int subscribeItemCount = 30;
    static final String initJsonUrl = "http://cms.streamhost.example/api/app?app_id=164";
    static final String infoPath = "http://cms.streamhost.example/api/app_proc/app_start2";
    static final String loginPath = "https://cms.streamhost.example/api/app_proc/app_login";
    /**
     * Same address as nickNamePath below, so the two names point at one endpoint.
     */
    static final String nicknameIdPasswordPath = "http://cms.streamhost.example/api/app_proc/app_start";
    static final String findIdPasswordPath = "http://cms.streamhost.example/members/findpasswd2/?app_id=164&mem_id=";
    static final String vodContentListPath = "http://cms.streamhost.example/api/app_proc/medialist2";
    static final String aodContentListPath = "http://cms.streamhost.example/api/app_proc/medialist4";
    static final String vodHorizontalVerticalContentListPath = "http://cms.streamhost.example/api/app_proc/mediaList3";
    static final String scheduleLivePath = "http://cms.streamhost.example/api/app_proc/get_live_channel2";
    static final String scheduleLiveContentPath = "http://cms.streamhost.example/api/app_proc/get_schedule_content2";
    static final String subscribeListPath = "http://cms.streamhost.example/api/app_proc/subscribe_proc2";
    static final String subscribeListAllPath = "http://cms.streamhost.example/api/app_proc/full_subscribe";
    static final String nickNamePath = "http://cms.streamhost.example/api/app_proc/app_start";
    static final String fcmPath = "http://cms.streamhost.example/api/app_proc/alarm";
    static final String infoFcmYnPath = "http://cms.streamhost.example/api/app_proc/app_alarm";
    static final String shareUrl = "http://share.churchradio.example";
    static final String liveVodPath = "http://cms.streamhost.example/api/app_proc/get_live_url2";
    static final String playHitPath = "http://cms.streamhost.example/api/app_proc/hits_proc";
    static final String loadBannerHitPath = "http://cms.streamhost.example/api/app_proc/img_ban_count";
    static final String favoritePath = "http://cms.streamhost.example/api/app_proc/goods_proc2";
    static final String replyPath = "http://cms.streamhost.example/api/app_proc/app_comment";

    static final String googleApiKey = "YOUR_FCM_SERVER_KEY";
    /**
     * The id 164 is also written literally inside many of the URL strings, so changing it here
     * updates only the paths built by concatenation with Constant.appID.
     */
    static final int appID = 164;

    static final String defaultImagePath = "http://cms.streamhost.example/uploads/member/";
    /**
     * appID is appended with no trailing slash, giving a path ending in ".../images/164". Because
     * both parts are constants, the whole string is a compile-time constant.
     */
    static final String downloadImagePath = "https://s3.ap-northeast-2.amazonaws.com/poc-4-mediaconvert-seoul2/images/" + Constant.appID;
    static final String aodNotificationContentTitle = "복음으로 교회학교 부흥을 지원하는 APP입니다";
    /**
     * Paired with permissionNameArrayList by position: index 0 here is named by index 0 there. A
     * permission added here needs its name at the same index. The array is not final, so its
     * reference can be replaced at runtime.
     */
    static String[] permissionArrayList = {
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.CAMERA,
    };
    /**
     * Display names that must stay in the same order and length as permissionArrayList.
     */
    static String[] permissionNameArrayList = {
            "외부저장소 읽기",
            "외부저장소 쓰기",
            "카메라 사용",
    };
    /**
     * This and the next three paths hold the same value as downloadImagePath under separate names.
     */
    static final String downloadProgramImagePath = "https://s3.ap-northeast-2.amazonaws.com/poc-4-mediaconvert-seoul2/images/" + Constant.appID;
    static final String downloadContentImagePath = "https://s3.ap-northeast-2.amazonaws.com/poc-4-mediaconvert-seoul2/images/" + Constant.appID;
    static final String downloadMenuImagePath = "https://s3.ap-northeast-2.amazonaws.com/poc-4-mediaconvert-seoul2/images/" + Constant.appID;
    static final String downloadCategoryImagePath = "https://s3.ap-northeast-2.amazonaws.com/poc-4-mediaconvert-seoul2/images/" + Constant.appID;
    /**
     * Same index pairing as above, here with permissionNamePhoneStateArrayList and a single entry.
     */
    static String[] permissionPhoneStateArrayList = {
            android.Manifest.permission.READ_PHONE_STATE,
    };
    static String[] permissionNamePhoneStateArrayList = {
            "전화상태",
    };

    /**
     * The member id is appended to the trailing "mem_id=" by the caller.
     */
    static final String userInfoJoinPath = "http://cms.streamhost.example/members/join/?app_id=164&mem_id=";
    static final String userInfoUpdatePath = "http://cms.streamhost.example/members/modify2/?app_id=164&mem_id=";

    static final String userPaymentDeviceAuthPath = "http://cms.streamhost.example/api/app_proc/get_payment_device_check";

    /**
     * The billing endpoints use a different host from the content endpoints.
     */
    static final String registerDeviceInfoPath = "http://billing.streamhost.example/login/builder_app";
    static final String registerDevicePath = "http://billing.streamhost.example/api/app_proc/device_delete_act";
    static final String paymentInfoPath = "http://billing.streamhost.example/login/builder_payment_app";
    static final String paymentAuthPath = "http://billing.streamhost.example/api/app_proc/malhaza_payment_checking";
    static final String webBoardPagePath = "http://cms.streamhost.example/board/app/";
    /**
     * The menu id is appended to the trailing "men_id=".
     */
    static final String webPagePath = "http://cms.streamhost.example/front/view?app_id=164&men_id=";
}
