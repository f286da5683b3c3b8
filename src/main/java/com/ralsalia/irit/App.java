/*
 * At process start, stores the application instance for static access, registers the debug
 * observer on the main looper, and starts IrisEnhanceService when Build.HARDWARE is "qcom",
 * otherwise MiravisionEnhanceService.
 */
package com.ralsalia.irit;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

/**
 * The application: holds the process-wide flags, watches the debug setting and starts the
 * display-enhancement service of the platform.
 */
public class App extends Application {
    public static boolean debug;
    public static boolean isQualcom = "qcom".equals(Build.HARDWARE);
    public static boolean clearOnScreenOff;
    public static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because AppUtils.getInstance reads App.instance to load its resources.
        instance = this;
        getContentResolver().registerContentObserver(Settings.Secure.getUriFor("iris_openauto_cct_debug"), false,
                new AppDebugObserver(this, new Handler(Looper.getMainLooper())));
        // The same service choice as BaseCMDsetupActivity makes when it binds.
        startService(new Intent(this, isQualcom ? IrisEnhanceService.class : MiravisionEnhanceService.class));
    }
}
