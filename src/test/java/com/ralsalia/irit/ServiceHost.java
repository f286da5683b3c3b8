package com.ralsalia.irit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemProperties;
import android.preference.PreferenceManager;

import com.ralsalia.irit.stubs.LockSettingsStandIn;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Does the host's part for the tests: creates services as Android would, feeds activity events and
 * installs apps.
 */
abstract class ServiceHost {
    /**
     * The package named in BinderTest's SDR status JSON.
     */
    static final String VIDEO_APP = "com.google.android.youtube";
    Application app;
    SharedPreferences preferences;
    private final List<ServiceController<?>> services = new ArrayList<>();

    @Before
    public void setUpHost() {
        app = RuntimeEnvironment.getApplication();
        preferences = PreferenceManager.getDefaultSharedPreferences(app);
        // Registered before every test, ahead of any service creation.
        LockSettingsStandIn.register();
    }

    @After
    public void destroyServices() {
        for (ServiceController<?> service : services) {
            service.destroy();
        }
    }

    <T extends Service> T createService(Class<T> type) {
        // create() runs onCreate only. Callers call onBind themselves when they need the binder.
        ServiceController<T> controller = Robolectric.buildService(type).create();
        services.add(controller);
        return controller.get();
    }

    /** The event is stamped with the wall clock, as IrisManager's window is; one poll then reads it. */
    void foreground(String pkg) throws InterruptedException {
        shadowOf(app.getSystemService(UsageStatsManager.class))
                .addEvent(pkg, System.currentTimeMillis(), UsageEvents.Event.ACTIVITY_RESUMED);
        // Lets the wall clock move past the event's stamp before the poll runs.
        Thread.sleep(2);
        // Advances the main looper clock by one second and runs what falls due in that time.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Installs an app of the given category; with a MIME type, it gets an activity that views it. */
    void install(String pkg, int category, String viewedType) throws Exception {
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.category = category;
        packageManager.installPackage(info);
        if (viewedType != null) {
            // The viewer is named pkg + ".Viewer" and answers ACTION_VIEW for the given MIME type.
            ComponentName viewer = new ComponentName(pkg, pkg + ".Viewer");
            packageManager.addActivityIfNotPresent(viewer);
            IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
            filter.addDataType(viewedType);
            packageManager.addIntentFilterForActivity(viewer, filter);
        }
    }

    void put(String key, boolean value) {
        // The change is applied and then the looper is idled, so main-thread preference listeners
        // have run when put returns.
        preferences.edit().putBoolean(key, value).apply();
        idle();
    }

    static void idle() {
        // Runs only the tasks that are due now; delayed tasks stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String command(String name) {
        // Always reads the vendor.miravision. prefix, unlike StartExample, which switches to
        // vendor.iris. when App.isQualcom is set.
        return SystemProperties.get("vendor.miravision." + name);
    }
}
