package kr.ixtevio.lib.zoneplayer.util;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import java.util.Locale;
import java.util.UUID;

/**
 * Small helpers of the player library: logging, toasts, time text and device ids.
 */
public class Lib {

    private static final String TAG = "zoneplayer";

    public static void log(String message) {
        // valueOf makes a null message log as "null" rather than fail.
        Log.d(TAG, String.valueOf(message));
    }

    public static void toaster(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Milliseconds as "HH:mm:ss".
     */
    public static String getHourTimeFormat(int millis) {
        // For example, 3725000 ms is 3725 s, which gives "01:02:05". Past 99 hours the hour field
        // simply grows wider.
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * A device id that stays the same for this device: a UUID made from its Android id.
     */
    public static String getDeviceUUID(Context context) {
        // A name-based UUID, so the same Android id always gives the same id. The bytes use the
        // platform's default charset.
        return UUID.nameUUIDFromBytes(getAndroidID(context).getBytes()).toString();
    }

    public static String getAndroidID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null Android id becomes "".
        return androidId == null ? "" : androidId;
    }
}
