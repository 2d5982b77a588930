/*
 * Keeps an ExoPlayer playing in the background as an Android foreground service. It shows a
 * notification with play/pause and close buttons and sends periodic reports to the servers named
 * in the playback data. A caller invokes startService, which stores the player, data and rate in
 * static fields shared with the instance the system creates, then sends the start intent.
 * onStartCommand then goes foreground, shows the custom notification and starts java.util.Timer
 * jobs, each on its own thread, that count study seconds, add up normal and rate-scaled play time,
 * send progress reports and poll connection auth and DRM checks. A failed auth or DRM answer, the
 * end of playback or the close button leads to stopService, and onDestroy sends a final close
 * report and an auth end before stopping the timers and releasing the player.
 */
package kr.ixtevio.lib.zoneplayer.gui.video;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import kr.ixtevio.lib.zoneplayer.IMGApplication;
import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.data.BaseInterface;
import kr.ixtevio.lib.zoneplayer.data.BookmarkData;
import kr.ixtevio.lib.zoneplayer.data.IntentDataDefine;
import kr.ixtevio.lib.zoneplayer.data.ZonePlayerData;
import kr.ixtevio.lib.zoneplayer.gui.download.ContentsDatabase2;
import kr.ixtevio.lib.zoneplayer.network.NetworkManager;
import kr.ixtevio.lib.zoneplayer.util.ConfigurationManager;
import kr.ixtevio.lib.zoneplayer.util.HttpUtil;
import kr.ixtevio.lib.zoneplayer.util.Lib;
import kr.ixtevio.lib.zoneplayer.util.OkHttpResponse;
import kr.ixtevio.lib.zoneplayer.util.SimpleHttpResponse;
import kr.ixtevio.lib.zoneplayer.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerForegroundService extends Service implements IntentDataDefine, BaseInterface {
    /**
     * Intent actions this service handles in onStartCommand; the notification's two buttons send
     * PLAY_PAUSE and CLOSE back to the service through PendingIntents.
     */
    private static final String ACTION_START = "play-foreground-service-play-start";
    private static final String ACTION_PLAY_PAUSE = "play-foreground-service-play-pause";
    private static final String ACTION_CLOSE = "play-foreground-service-close";

    /**
     * Id of the custom player notification; startNotification posts under it and stopService
     * cancels it, so each refresh replaces the previous notification instead of adding one.
     */
    public static final int NOTIFICATION_ID = 2048;

    /**
     * Seconds added per rate tick; it matches PERIOD_RATE_TIME (400 ms), so the accumulated totals
     * follow the time actually spent playing.
     */
    private static final float UNIT_RATE_TIME = 0.4f;
    private static final int PERIOD_RATE_TIME = 400;

    private ScreenStatusReceiver screenStatusReceiver;

    /**
     * Rebuilt on each createCustomNotification call; static, like the fields below, so every
     * instance of the class sees the same value.
     */
    private static RemoteViews notificationLayout;

    /**
     * Static so the player and data set by startService on the caller's instance are visible to
     * the instance the system starts, and to the timer threads.
     */
    private static ExoPlayer player;
    private static ZonePlayerData data;

    /**
     * Starts from data.studyTime; TimesTimerTask adds one each second while playWhenReady is true.
     */
    private static long studyTime;  //Default play time in second
    /**
     * Starts from data.progressTime and is only raised by TimesTimerTask when that starting value
     * is above zero; reports divide it by 1000.
     */
    private static long maxTime;    //max current position time in millisecond

    /**
     * Created with the looper of the thread that builds the instance; timer threads post toasts
     * and notification updates through it instead of doing UI work themselves.
     */
    private Handler handler = new Handler();

    /**
     * Multiplier that RateTimerTask applies to rate time; in this class it is only assigned in
     * startService.
     */
    private static float playBackRate;

    /**
     * One Timer per job; each field is null while its job is stopped, and every start method
     * cancels or checks the old Timer first so at most one runs per job.
     */
    private Timer timerLMS;
    Timer timerAuth;
    private Timer timerDRM;
    private Timer mTimerRateTime;
    private Timer timerTimes;

    /**
     * Obtained in onCreate; used only to save study progress of file-based playback.
     */
    private ContentsDatabase2 contentsDatabase;

    /**
     * Started service only: binding returns no binder, so clients drive it with startService
     * intents.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        contentsDatabase = ContentsDatabase2.getInstance(getApplicationContext());
    }

    /**
     * A null intent or a blank action does nothing. This is how a restart after the process is
     * killed comes in, so no timer or notification is set up then.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if (StringUtil.isNotBlank(action)) {
                switch (action) {
                    case ACTION_START:
                        // The three runnables run in the order posted on the same handler:
                        // foreground first, then the custom notification, then the timers, which
                        // read data and so need startService to have run before this intent.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Notification notification;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    createNotificationChannel();
                                    NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), getString(R.string.service_channel_id))
                                            .setOngoing(true)
                                            .setSmallIcon(R.drawable.ic_graphic_eq_white)
                                            .setContentTitle(getString(R.string.notification_sound_mode_text))
                                            .setPriority(NotificationCompat.PRIORITY_HIGH)
                                            .setCategory(Notification.CATEGORY_SERVICE);
                                    notification = builder.build();
                                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                    notification = new Notification();
                                    notification.priority = Notification.PRIORITY_HIGH;
                                } else {
                                    notification = new Notification();
                                }
                                // The start id is used as the id of this foreground notification;
                                // the custom player notification is posted separately under
                                // NOTIFICATION_ID.
                                startForeground(startId, notification);
                            }
                        });

                        // Sets the custom notification's icon to pause or play to match whether
                        // the player currently wants to play.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (player != null) {
                                    startNotification(player.getPlayWhenReady());
                                }
                            }
                        });

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // LMS send interval
                                if (StringUtil.isNotBlank(data.lmsURL) && StringUtil.isNotBlank(data.lmsTime)) {
                                    // A non-numeric lmsTime leaves 0, and startLMSSend then
                                    // schedules nothing. The study and rate timers still start
                                    // because lmsURL and lmsTime are set.
                                    int lms = 0;
                                    try {
                                        lms = Integer.parseInt(data.lmsTime.trim());
                                    } catch (NumberFormatException ignore) {
                                    }
                                    // The value is used as both the first delay and the period, in
                                    // seconds: "60" gives a first report after 60 s and then one
                                    // every 60 s, while "5" gives one after 5 s and then every 10
                                    // s because of the minimum period.
                                    startLMSSend(lms, lms);
                                    // A repeated start intent leaves a running study timer in
                                    // place, so studyTime keeps counting; the rate timer is
                                    // recreated, but its totals live in data and carry on.
                                    startStudyTimer();
                                    startRateTimer();
                                }
                                // connection auth interval
                                if (StringUtil.isNotBlank(data.authUrl) && StringUtil.isNotBlank(data.authTime)) {
                                    // A non-numeric authTime leaves 0, which startAuthTimer treats
                                    // as a single immediate request with no repeats.
                                    int auth = 0;
                                    try {
                                        auth = Integer.parseInt(data.authTime.trim());
                                    } catch (NumberFormatException ignore) {
                                    }
                                    startAuthTimer(auth, auth);
                                }
                                // DRM check interval
                                if (StringUtil.isNotBlank(data.drmURL) && StringUtil.isNotBlank(data.drmTime)) {
                                    int drmTime = 0;
                                    try {
                                        drmTime = Integer.parseInt(data.drmTime.trim());
                                    } catch (NumberFormatException ignore) {
                                    }
                                    // The first DRM check always comes after 5 seconds; drmTime
                                    // only sets the period, and 0 means a single check.
                                    startDRMSend(5, drmTime);
                                }
                            }
                        });
                        break;
                    // Toggles the player and redraws the notification so its icon shows the new
                    // state; nothing happens when no player has been set.
                    case ACTION_PLAY_PAUSE:
                        if (player != null) {
                            if (player.getPlayWhenReady()) {
                                player.setPlayWhenReady(false);
                            } else {
                                player.setPlayWhenReady(true);
                            }
                            startNotification(player.getPlayWhenReady());
                        }
                        break;
                    // Stops this service, which runs onDestroy with its close report, and removes
                    // the player notification.
                    case ACTION_CLOSE:
                        stopService(getApplicationContext());
                        break;
                    default:

                }
            }
        }
        // Asks the system to recreate the service if it is killed, without promising to resend the
        // last intent; the null-intent check above covers that case.
        return START_STICKY_COMPATIBILITY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The "close" report and the auth "end" belong to a playback of this process: without a
        // player, as after a process restart, there is none to report.
        if (player != null) {
            // Duration and position are read here, before the player is released and nulled below,
            // because the report itself runs later on its own thread.
            startSingleLMSSend("close", player.getDuration(), player.getCurrentPosition());
            requestConnectionAuthEnd();
        }
        // Every timer is stopped before the player is released, so their tasks are not left
        // reading a released player.
        stopAuthTimer();
        stopLMSSend();
        stopDRMSend();
        stopStudyTimer();
        stopRateTimer();

        if(player != null) {
            // stop(true) also resets the player's position and playlist; release frees its
            // resources, and clearing the static field marks that no playback is active.
            player.setPlayWhenReady(false);
            player.stop(true);
            player.release();
            player = null;
        }
    }

    /**
     * Only the ended state is acted on; the other callbacks have empty bodies.
     */
    private final Player.EventListener playerEventListener = new Player.EventListener() {
        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (playbackState == Player.STATE_ENDED) {
                // When playback reaches the end, the service is stopped one second later through
                // the application context, which also removes the player notification.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopService(IMGApplication.context);
                    }
                }, 1000);
            }
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
        }

        @Override
        public void onSeekProcessed() {
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
        }
    };

    /**
     * Registers the foreground channel at IMPORTANCE_NONE with public lock-screen visibility.
     * Registering an id that already exists does not add a second channel, so repeated calls are
     * harmless.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createNotificationChannel() {
        String name = getString(R.string.app_name);
        NotificationChannel channel = new NotificationChannel(getString(R.string.service_channel_id), name, NotificationManager.IMPORTANCE_NONE);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.createNotificationChannel(channel);
        }
    }

    /**
     * Builds the player notification from a RemoteViews layout showing the title, a play/pause
     * icon and a close button. play true shows the pause icon, because the button then pauses.
     */
    private Notification createCustomNotification(boolean play) {
        Intent actionIntent = new Intent(getApplicationContext(), PlayerForegroundService.class);
        actionIntent.setAction(ACTION_PLAY_PAUSE);
        // Both PendingIntents use request code 0 but carry different actions, so the system keeps
        // them as separate intents; FLAG_UPDATE_CURRENT refreshes an existing one instead of
        // creating another.
        PendingIntent playPausePendingIntent = PendingIntent.getService(getApplicationContext(), 0, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent closeIntent = new Intent(getApplicationContext(), PlayerForegroundService.class);
        closeIntent.setAction(ACTION_CLOSE);
        PendingIntent closePendingIntent = PendingIntent.getService(getApplicationContext(), 0, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Create the small version of the notification
        notificationLayout = new RemoteViews(getPackageName(), R.layout.notification_sound_mode);
        // A blank title shows as an empty string instead of leaving the layout's default text.
        notificationLayout.setTextViewText(R.id.tv_title, StringUtil.isNotBlank(data.playTitle) ? data.playTitle : "");
        notificationLayout.setImageViewResource(R.id.view_play_pause, play ? R.drawable.baseline_pause_circle_outline_white : R.drawable.baseline_play_circle_outline_white);

        // Pending intents for the buttons
        notificationLayout.setOnClickPendingIntent(R.id.view_play_pause, playPausePendingIntent);
        notificationLayout.setOnClickPendingIntent(R.id.view_close, closePendingIntent);

        Notification notification;
        // On Android O and later the builder names the player channel; startNotification creates
        // that channel before posting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), getString(R.string.player_channel_id))
                    .setSmallIcon(R.drawable.ic_graphic_eq_white)
                    .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                    .setCustomContentView(notificationLayout)
                    .setContent(notificationLayout)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .setOngoing(true)
                    .setOnlyAlertOnce(true);
            notification = builder.build();
        } else {
            // Before Lollipop a different drawable is used as the small icon; setOnlyAlertOnce
            // keeps later refreshes under the same id from alerting again.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), getString(R.string.player_channel_id))
                    .setSmallIcon(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.drawable.ic_graphic_eq_white : R.drawable.baseline_graphic_eq_white)
                    .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                    .setCustomContentView(notificationLayout)
                    .setContent(notificationLayout)
                    .setOngoing(true)
                    .setOnlyAlertOnce(true);
            notification = builder.build();
        }

        return notification;
    }

    /**
     * Builds the notification for the given play state and posts it under NOTIFICATION_ID. It goes
     * through the application context's NotificationManager, so it can be called from any
     * instance.
     */
    private void startNotification(boolean play) {
        Notification notification = createCustomNotification(play);

        NotificationManager manager = (NotificationManager) IMGApplication.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The player channel is created at default importance before each post, because
                // the notification names this channel and it must exist by then.
                NotificationChannel channel = new NotificationChannel(getString(R.string.player_channel_id), getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
                manager.createNotificationChannel(channel);
            }
            manager.notify(PlayerForegroundService.NOTIFICATION_ID, notification);
        }
    }

    /**
     * Must be called before the start intent is handled: it fills the static fields that
     * onStartCommand and every timer read, then starts the service with ACTION_START.
     */
    public void startService(Context context,
                             ZonePlayerData data,
                             float playBackRate,
                             ExoPlayer player,
                             AdaptiveTrackSelection.Factory trackSelectionFactory,
                             DefaultTrackSelector trackSelector) {
        Intent serviceIntent = new Intent(context, PlayerForegroundService.class);
        serviceIntent.setAction(ACTION_START);
        serviceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        this.data = data;
        this.playBackRate = playBackRate;
        this.player = player;
        // The timers below read the player from their own threads, which ExoPlayer refuses
        // unless told otherwise.
        if (player instanceof SimpleExoPlayer) {
            ((SimpleExoPlayer) player).setThrowsWhenUsingWrongThread(false);
        }

        // Both strings must hold whole numbers: Long.parseLong throws NumberFormatException for
        // null or non-numeric text, and then the service is never started.
        this.studyTime = Long.parseLong(this.data.studyTime);
        this.maxTime = Long.parseLong(this.data.progressTime);
        // The listener is what stops the service when playback ends.
        this.player.addListener(playerEventListener);

        context.startService(serviceIntent);
    }

    /**
     * Stopping the service makes the system call onDestroy; the player notification is cancelled
     * separately because it was posted with notify rather than as the foreground notification.
     */
    public void stopService(Context context) {
        Intent serviceIntent = new Intent(context, PlayerForegroundService.class);
        context.stopService(serviceIntent);
        NotificationManager manager = (NotificationManager) IMGApplication.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(NOTIFICATION_ID);
        }
    }

    /**
     * Pauses only a player that is currently set to play, so repeated calls post no extra
     * notification updates.
     */
    void pausePlay() {
        if (player != null && player.getPlayWhenReady()) {
            player.setPlayWhenReady(false);
            // Posted because pausePlay is reached from DRM timer threads, and the notification is
            // rebuilt on the handler's thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    startNotification(false);
                }
            });
        }
    }

    /**
     * Delay and period are in seconds. A period of 0 schedules nothing, and any earlier LMS timer
     * is cancelled before a new one starts.
     */
    private void startLMSSend(long delay, long period) {
        if (period == 0) {
            return;
        }

        if (timerLMS != null) {
            timerLMS.cancel();
            timerLMS = null;
        }

        timerLMS = new Timer();
        long time = period;
        // The period is never below 10 seconds, but the first delay is not clamped.
        if (time < 10) {
            time = 10;
        }
        // Timer.schedule with a period runs at fixed delay: a run slowed by retries pushes the
        // next report later instead of letting reports pile up.
        timerLMS.schedule(new LMSTimerTask(), delay * 1000, time * 1000);
    }

    private void stopLMSSend() {
        if (timerLMS != null) {
            timerLMS.cancel();
            timerLMS = null;
        }
    }

    /**
     * Unlike the LMS timer, a period of 0 still sends one request, after the delay.
     */
    void startAuthTimer(long delay, long period) {
        stopAuthTimer();
        timerAuth = new Timer();
        if (period == 0) {
            timerAuth.schedule(new AuthTimerTask(), delay * 1000);
        } else {
            long time = period;
            // Periods under 10 seconds are raised to 10, so "3" gives one request every 10 s.
            if (time < 10) {
                time = 10;
            }
            timerAuth.schedule(new AuthTimerTask(), delay * 1000, time * 1000);
        }
    }

    private void stopAuthTimer() {
        if (timerAuth != null) {
            timerAuth.cancel();
            timerAuth = null;
        }
    }

    private void startDRMSend(long delay, long period) {
        // Cancelled first so a restart never leaves an old DRM timer polling.
        stopDRMSend();
        timerDRM = new Timer();
        // A period of 0 gives a single check after the delay; otherwise checks repeat at least 10
        // seconds apart, as with the auth timer.
        if (period == 0) {
            timerDRM.schedule(new DRMTimerTask(), delay * 1000);
        } else {
            long time = period;
            if (time < 10) {
                time = 10;
            }
            timerDRM.schedule(new DRMTimerTask(), delay * 1000, time * 1000);
        }
    }

    private void stopDRMSend() {
        if (timerDRM != null) {
            timerDRM.cancel();
            timerDRM = null;
        }
    }

    /**
     * Created once; while it exists, calls do not restart it, so the first tick comes one second
     * after the first call and ticks then follow every second.
     */
    private void startStudyTimer() {
        if (timerTimes == null) {
            timerTimes = new Timer();
            timerTimes.schedule(new TimesTimerTask(), 1000, 1000);
        }
    }

    private void stopStudyTimer() {
        if (timerTimes != null) {
            timerTimes.cancel();
            timerTimes = null;
        }
    }

    /**
     * Always recreated: the old timer is stopped first, so the null check always passes and the
     * first tick runs at once.
     */
    private void startRateTimer() {
        stopRateTimer();
        if (mTimerRateTime == null) {
            mTimerRateTime = new Timer();
            mTimerRateTime.schedule(new RateTimerTask(), 0, PERIOD_RATE_TIME);
        }
    }

    private void stopRateTimer() {
        if (mTimerRateTime != null) {
            mTimerRateTime.cancel();
            mTimerRateTime = null;
        }
    }

    /**
     * Saves the study progress of a downloaded file to the local database.
     */
    private void saveLMSInfoToLocalDB(long duration, long position, long studyTime, long maxTime) {
        // Only playback of a local file with a non-blank fileID is saved; streaming progress goes
        // to the server report alone.
        boolean isDownloadPlay = isDownloadPlay();

        if (isDownloadPlay && StringUtil.isNotBlank(data.fileID)) {
            // All arguments are in seconds. Position 90 of duration 360 gives 25. Duration 0 makes
            // the float division NaN or infinite, which casts to 0 or Integer.MAX_VALUE.
            int progress = (int) ((float) position / duration * 100);

            if (contentsDatabase != null) {
                // The class field is named in full because the maxTime parameter hides it; while
                // the stored value is zero or less, null is saved as the max time instead of a
                // number.
                if (PlayerForegroundService.maxTime > 0) {
                    contentsDatabase.saveStudyProgress(data.fileID, Long.toString(position), Long.toString(studyTime), Long.toString(maxTime), progress);
                } else {
                    contentsDatabase.saveStudyProgress(data.fileID, Long.toString(position), Long.toString(studyTime), null, progress);
                }
            }
        }
    }

    /**
     * Sends a single LMS report on a background thread.
     */
    private void startSingleLMSSend(final String mode, final long duration, final long position) {
        // Runs on a new thread because the HTTP calls and retry sleeps block; onDestroy calls this
        // with values it has already read, since the player is released right after.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Player times are in milliseconds and are divided by 1000; studyTime is already
                // in seconds.
                saveLMSInfoToLocalDB(duration / 1000, position / 1000, studyTime, maxTime / 1000);

                if (data != null && !StringUtil.isBlank(data.lmsURL)) {
                    // The same parameters as the periodic report, with the given mode. If encoding
                    // ext-info fails, the keys put before it are still sent, but ext-info and
                    // device-info are left out.
                    final HashMap<String, String> params = new HashMap<>();
                    try {
                        params.put("mode", mode);
                        params.put("site-id", data.siteID);
                        params.put("user-id", data.userID);
                        params.put("duration-time", String.valueOf(duration / 1000));
                        params.put("play-cur-time", String.valueOf(position / 1000));
                        params.put("progress-time", String.valueOf(maxTime / 1000));
                        int normalTime = getNormalTime();
                        int rateTime = getRateTime();
                        params.put("normal-time", String.valueOf(normalTime));
                        params.put("rate-time", String.valueOf(rateTime));
                        params.put("bookmark-list", makeBookmarkList());
                        params.put("ext-info", URLEncoder.encode(StringUtil.isNotBlank(data.extInfo) ? data.extInfo : "", "EUC-KR"));
                        params.put("device-info", Lib.getAndroidID(getApplicationContext()));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    int lmsTimeInt = 0;
                    try {
                        // Unlike the interval parse in onStartCommand, the value is not trimmed,
                        // so " 60 " fails here, leaves 0 and falls to the single-attempt branch.
                        lmsTimeInt = Integer.parseInt(data.lmsTime);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    // An LMS interval above 30 seconds allows up to five attempts. A missing
                    // response moves to the next attempt at once, with no pause.
                    if (lmsTimeInt > 30) {
                        // retry up to 5 times
                        for (int i = 0; i < 5; i++) {
                            SimpleHttpResponse response = HttpUtil.getInstance().get(data.lmsURL, null, params);
                            if (response == null || response.getHttpResponseBody() == null) {
                                continue;
                            }
                            final String response_string = new String(response.getHttpResponseBody());
                            if (ConfigurationManager.getDebug(getApplicationContext())) {
                                // In debug mode, the parameters and the response are logged and
                                // shown as a toast from the handler's thread instead of this
                                // worker thread.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Lib.log(params.toString() + "\nresponse: " + response_string);
                                        Lib.toaster(getApplicationContext(), params.toString() + "\nresponse: " + response_string);
                                    }
                                });
                            }
                            // Any "1" in the response body counts as accepted and ends the
                            // retries; otherwise the next attempt waits one second.
                            if (StringUtil.contains(response_string, "1")) {
                                break;
                            }
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Intervals of 30 seconds or less, or an unparsable one, get a single
                        // attempt with no retry.
                        SimpleHttpResponse response = HttpUtil.getInstance().get(data.lmsURL, null, params);
                        if (response != null && response.getHttpResponseBody() != null) {
                            final String response_string = new String(response.getHttpResponseBody());
                            if (ConfigurationManager.getDebug(getApplicationContext())) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Lib.log(params.toString() + "\nresponse: " + response_string);
                                        Lib.toaster(getApplicationContext(), params.toString() + "\nresponse: " + response_string);
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Playback counts as a download when the media location starts with "file"; this picks local
     * saving and the DRM mode value.
     */
    private boolean isDownloadPlay() {
        return StringUtil.startsWith(data.mrl, "file");
    }

    /**
     * Turns the bookmarks into a JSON array of objects with title and time, then URL-encodes it as
     * EUC-KR. An empty list gives the encoded "[]", and an encoding failure gives an empty string.
     */
    private String makeBookmarkList() {
        JSONArray jsonArray = new JSONArray();
        for (BookmarkData item : this.data.arrayListBookmark) {
            JSONObject object = new JSONObject();
            try {
                object.put("title", item.title);
                object.put("time", item.startTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(object);
        }

        try {
            return URLEncoder.encode(jsonArray.toString(), "EUC-KR");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * The accumulated seconds are truncated, so 10.8 is reported as 10.
     */
    private int getNormalTime() {
        return (int) this.data.mNormalTime;
    }

    /**
     * normal + rate
     */
    private int getRateTime() {
        // Truncated the same way; after 10 s of play at rate 1.5 this is about 15, while normal
        // time is about 10.
        return (int) this.data.mRateTime;
    }

    /**
     * Builds the DRM check URL.
     */
    private String makeDRMURL(ZonePlayerData data) {
        // Returns null when there is no data, no user id or no DRM address, so no URL is built
        // without them.
        if (data == null || !StringUtil.isNotBlank(data.userID)) {
            return null;
        }
        if (!StringUtil.isNotBlank(data.drmURL)) {
            return null;
        }

        // A base address that already has a query gets the parameters after "&", otherwise after
        // "?": "check" becomes "check?site-id=...", and "check?a=b" becomes
        // "check?a=b&site-id=...".
        boolean containsTokenizer = false;
        if (data.drmURL.contains("?")) {
            containsTokenizer = true;
        }
        String extInfo;
        // Only ext-info is URL-encoded, as EUC-KR; if that encoding fails the raw text is used.
        if (StringUtil.isNotBlank(data.extInfo)) {
            try {
                extInfo = URLEncoder.encode(data.extInfo, "EUC-KR");
            } catch (UnsupportedEncodingException e) {
                extInfo = data.extInfo;
            }
        } else {
            extInfo = "";
        }
        // status is always "1", and mode is "DRM" for local file playback and "STREAMING"
        // otherwise.
        String drmUrl = data.drmURL
                + (containsTokenizer ? "&" : "?")
                + "site-id" + "=" + data.siteID + "&"
                + "user-id" + "=" + data.userID + "&"
                + "ext-info" + "=" + extInfo + "&"
                + "device-info" + "=" + Lib.getDeviceUUID(getApplicationContext()) + "&"
                + "status" + "=" + "1" + "&"
                + "mode" + "=" + (isDownloadPlay() ? "DRM" : "STREAMING");
        return drmUrl;
    }


    /**
     * Plain-text auth answer: only "0", after trimming, counts as a rejection; it shows a toast
     * and stops the service, and any other text is ignored.
     */
    private void parseAuthPlainResponse(String response_string) {
        if (response_string == null) {
            return;
        }
        String code = response_string.trim();
        if (code.equals("0")) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Lib.toaster(getApplicationContext(), getResources().getString(R.string.toast_fail_auth_user));
                }
            });
            stopService(getApplicationContext());
        }
    }

    /**
     * JSON auth answer: only a code of "0" stops the service, showing the server's message or a
     * default text. A JSON error is logged and the service keeps running.
     */
    private void parseAuthResponse(JSONObject object) {
        if (object != null) {
            try {
                // A missing code defaults to "1", so an answer without one is treated as accepted.
                String code = object.has("code") ? object.getString("code") : "1";
                final String message = object.has("message") ? object.getString("message") : getResources().getString(R.string.toast_fail_auth_user);
                if (StringUtil.equals(code, "0")) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Lib.toaster(getApplicationContext(), message);
                        }
                    });
                    stopService(getApplicationContext());
                }
            } catch (JSONException e) {
                Lib.log("auth response json fail: " + object.toString());
            }
        }
    }

    /**
     * Plain-text DRM answer: "0", after trimming, ends playback through dialogDRMError on the
     * handler's thread; any other text is accepted.
     */
    private void parseDRMPlainResponse(String response_string) {
        if (response_string == null) {
            return;
        }
        String code = response_string.trim();
        if (code.equals("0")) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dialogDRMError(null);
                }
            });
        }
    }

    /**
     * JSON DRM answer, with the opposite default to auth: any code other than "1", including a
     * missing one, is a failure.
     */
    private void parseDRMResponse(JSONObject object) {
        if (object != null) {
            try {
                String code = object.has("code") ? object.getString("code") : null;
                String message = object.has("message") ? object.getString("message") : null;
                if (!StringUtil.equals(code, "1")) {
                    // A playing player is stopped and reset here, on the timer thread, before the
                    // error path pauses it and stops the service.
                    if (player != null) {
                        if(player.getPlayWhenReady()) {
                            player.stop(true);
                        }
                    }
                    dialogDRMError(message);
                    return;
                }
            } catch (JSONException e) {
                // An answer whose fields cannot be read also ends playback, but without stopping
                // the player first.
                dialogDRMError(null);
            }
        }
    }

    /**
     * Listens for screen off, screen on and system-dialog close broadcasts through
     * ScreenStatusReceiver.
     */
    private void registerScreenStatusReceiver() {
        screenStatusReceiver = new ScreenStatusReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(screenStatusReceiver, filter);
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
     * that case is caught and only printed.
     */
    private void unregisterScreenStatusReceiver() {
        try {
            if (screenStatusReceiver != null) {
                unregisterReceiver(screenStatusReceiver);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses playback, then shows the message and stops the service from the handler's thread; a
     * blank message is replaced with the default DRM error text.
     */
    private void dialogDRMError(String message) {
        pausePlay();
        if (StringUtil.isBlank(message)) {
            message = getString(R.string.dialog_message_drm_error);
        }

        final String messageString = message;

        handler.post(new Runnable() {
            @Override
            public void run() {
                Lib.toaster(getApplicationContext(), messageString);
                stopService(getApplicationContext());
            }
        });

        // Cancelling the DRM timer from inside its own task is allowed: the current run finishes
        // and no further checks run.
        stopDRMSend();
    }

    /**
     * Sends a connection auth request with the given status.
     */
    String requestConnectionAuth(String status) {
        // Blocks until the HTTP call returns, so it is only called from timer or worker threads in
        // this class.
        HashMap<String, String> postParams = new HashMap<>();

        postParams.put("user-id", this.data.userID);
        postParams.put("auth-key", this.data.authKey);
        postParams.put("status", status);
        postParams.put("device-info", Lib.getDeviceUUID(getApplicationContext()));

        // Returns the body decoded with the default charset, or null when there is no response or
        // no body; callers treat null and blank alike.
        OkHttpResponse response = HttpUtil.getInstance().get2(this.data.authUrl, null, postParams);

        String responseStr = null;
        if (response == null || response.getHttpResponseBody() == null) {
            // no operation.
        } else {
            responseStr = new String(response.getHttpResponseBody());
        }

        return responseStr;
    }

    /**
     * The auth timer is cancelled before the "end" status is sent, so no "play" request can
     * follow it. The request runs on its own thread, off the main thread.
     */
    void requestConnectionAuthEnd() {
        stopAuthTimer();
        new Thread(new Runnable() {
            @Override
            public void run() {
                requestConnectionAuth("end");
            }
        }).start();
    }

    /**
     * Tells screen off, screen on and a home-key dialog close apart by the action and the "reason"
     * extra, but no branch changes any state.
     */
    class ScreenStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String strAction = intent.getAction();
            if (StringUtil.isNotBlank(strAction)) {
                switch (strAction) {
                    case Intent.ACTION_SCREEN_OFF:
                        break;
                    case Intent.ACTION_SCREEN_ON:
                        break;
                    case Intent.ACTION_CLOSE_SYSTEM_DIALOGS: {
                        String reason = intent.getStringExtra("reason");
                        if (StringUtil.equals(reason, "homekey")) {
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    /**
     * The sent flag belongs to each task instance, so the first request after startAuthTimer says
     * "start" and later ones say "play"; a restarted timer sends "start" again.
     */
    private class AuthTimerTask extends TimerTask {
        boolean sent = false;

        @Override
        public void run() {
            // Returns before the flag is set, so the first request actually sent is still "start".
            if (data == null) {
                return;
            }

            String result = requestConnectionAuth(!sent ? "start" : "play");
            sent = true;

            // A blank or missing answer is ignored, and so is one that is not JSON, so network
            // trouble never stops playback here.
            if (!StringUtil.isNotBlank(result)) {
                return;
            }

            // response
            try {
                JSONObject object = new JSONObject(result);
                parseAuthResponse(object);
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
        }
    }

    /**
     * Runs every second on its own thread and reads the static player directly, so it relies on
     * startService having set the player before startStudyTimer runs.
     */
    private class TimesTimerTask extends TimerTask {
        @Override
        public void run() {
            // playWhenReady stays true while buffering, so buffering seconds count as study time
            // too.
            if (player.getPlayWhenReady()) {
                studyTime++;
            }

            // keep the furthest playback position
            if (maxTime > 0) {
                // The position is in milliseconds like maxTime: with maxTime 120000 and position
                // 150000, maxTime becomes 150000, and seeking back never lowers it.
                long current = (int) player.getCurrentPosition();
                if (current > maxTime) {
                    maxTime = current;
                }
            }
        }
    }

    /**
     * Each run is a blocking HTTP request on the timer thread; runs while the player is paused are
     * skipped, so no checks are sent during a pause.
     */
    private class DRMTimerTask extends TimerTask {
        @Override
        public void run() {
            if (data == null) {
                return;
            }
            if (!player.getPlayWhenReady()) {
                return;
            }
            String url = makeDRMURL(data);
            NetworkManager manager = new NetworkManager(getApplicationContext());
            String responseStr = manager.httpGet(url, null);

            if (StringUtil.isNotBlank(responseStr)) {
                // parse.
                JSONObject object;
                try {
                    // A body that is not JSON is read as a plain code instead.
                    object = new JSONObject(responseStr);
                } catch (JSONException e) {
                    parseDRMPlainResponse(responseStr);
                    return;
                }
                parseDRMResponse(object);
            } else {
                // An empty answer ends playback unless the configuration allows playing without a
                // DRM answer.
                if (!ConfigurationManager.getAllowNonDRMAuth(getApplicationContext())) {
                    // non-response time.
                    dialogDRMError(null);
                }
            }
        }
    }

    /**
     * Every 400 ms while playing, normal time grows by 0.4 s and rate time by rate × 0.4 s: at
     * rate 2.0, 25 ticks (10 s) add 10 to normal and 20 to rate time.
     */
    private class RateTimerTask extends TimerTask {
        @Override
        public void run() {
            if (player.getPlayWhenReady()) {
                data.mNormalTime += UNIT_RATE_TIME;
                data.mRateTime += playBackRate * UNIT_RATE_TIME;
            }
        }
    }

    /**
     * The periodic "play" report. It works like startSingleLMSSend but runs on the LMS timer
     * thread and reads the player itself, skipping the run when there is no data, no LMS address
     * or no player.
     */
    class LMSTimerTask extends TimerTask {
        @Override
        public void run() {
            if (data == null || StringUtil.isBlank(data.lmsURL)) {
                return;
            }
            if(player == null) {
                return;
            }
            // Read once so the local save and the report use the same pair of values.
            final long duration = player.getDuration();
            final long position = player.getCurrentPosition();

            if (data != null) {
                saveLMSInfoToLocalDB(duration / 1000, position / 1000, studyTime, maxTime / 1000);
                final HashMap<String, String> params = new HashMap<>();

                try {
                    params.put("mode", "play");
                    params.put("site-id", data.siteID);
                    params.put("user-id", data.userID);
                    params.put("duration-time", String.valueOf(duration / 1000));
                    params.put("play-cur-time", String.valueOf(position / 1000));
                    params.put("progress-time", String.valueOf(maxTime / 1000));
                    int normalTime = getNormalTime();
                    int rateTime = getRateTime();
                    params.put("normal-time", String.valueOf(normalTime));
                    params.put("rate-time", String.valueOf(rateTime));
                    params.put("bookmark-list", makeBookmarkList());
                    params.put("ext-info", URLEncoder.encode(StringUtil.isNotBlank(data.extInfo) ? data.extInfo : "", "EUC-KR"));
                    params.put("device-info", Lib.getAndroidID(getApplicationContext()));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                int lmsTimeInt = 0;
                try {
                    lmsTimeInt = Integer.parseInt(data.lmsTime);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                // Retries here block the timer thread: five failed attempts with one-second pauses
                // delay the next report by several seconds, because the schedule runs at fixed
                // delay.
                if (lmsTimeInt > 30) {
                    // retry up to 5 times
                    for (int i = 0; i < 5; i++) {
                        SimpleHttpResponse response = HttpUtil.getInstance().get(data.lmsURL, null, params);
                        if (response == null || response.getHttpResponseBody() == null) {
                            continue;
                        }
                        final String response_string = new String(response.getHttpResponseBody());
                        if (ConfigurationManager.getDebug(getApplicationContext())) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Lib.log(params.toString() + "\nresponse: " + response_string);
                                    Lib.toaster(getApplicationContext(), params.toString() + "\nresponse: " + response_string);
                                }
                            });
                        }
                        if (StringUtil.contains(response_string, "1")) {
                            break;
                        }
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    SimpleHttpResponse response = HttpUtil.getInstance().get(data.lmsURL, null, params);
                    if (response != null && response.getHttpResponseBody() != null) {
                        final String response_string = new String(response.getHttpResponseBody());
                        if (ConfigurationManager.getDebug(getApplicationContext())) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Lib.log(params.toString() + "\nresponse: " + response_string);
                                    Lib.toaster(getApplicationContext(), params.toString() + "\nresponse: " + response_string);
                                }
                            });
                        }
                    }
                }
            }
        }
    }
}
