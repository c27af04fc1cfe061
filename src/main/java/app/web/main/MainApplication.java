package app.web.main;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import config.AppConfig;

/**
 * The application: loads the shipped configuration before any screen starts and holds the process-wide state.
 */
public class MainApplication extends Application {
    public static Context instance;
    /**
     * Created when the class loads, so code anywhere can post to the main thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static int mainThreadId;
    public static boolean inFullscreenVideo;   // the back key undoes it
    public static boolean enabled;       // set by the pages' JS bridge

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // onCreate runs on the main thread, so a later myTid() equal to this means the caller is
        // on the main thread.
        mainThreadId = android.os.Process.myTid();
        // Runs before any activity is created, so every screen reads settings that are already
        // loaded.
        AppConfig.load(this);
    }
}
