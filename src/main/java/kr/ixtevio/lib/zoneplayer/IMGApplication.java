package kr.ixtevio.lib.zoneplayer;

import android.app.Application;
import android.content.Context;

/**
 * The player library's application base: keeps the application context for the parts that run
 * outside an activity (the player service's notifications).
 */
public class IMGApplication extends Application {

    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set in onCreate, so it is null until the application has been created.
        context = getApplicationContext();
    }
}
