package kr.ixtevio.lib.zoneplayer.util;

import android.content.Context;

/**
 * The player's settings, kept by the app in the "zoneplayer_config" preferences; each is off
 * until the app turns it on.
 */
public class ConfigurationManager {

    static final String PREFERENCES = "zoneplayer_config";

    private static boolean get(Context context, String key) {
        // A missing key reads false, so each setting stays off until the app writes it.
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    /** Content files go to the external SD card rather than the device's own storage. */
    public static boolean getUseExtSDCard(Context context) {
        return get(context, "useExtSDCard");
    }

    /** LMS reports and their answers are logged and toasted. */
    public static boolean getDebug(Context context) {
        return get(context, "debug");
    }

    /** Playing goes on when the DRM server does not answer. */
    public static boolean getAllowNonDRMAuth(Context context) {
        return get(context, "allowNonDRMAuth");
    }
}
