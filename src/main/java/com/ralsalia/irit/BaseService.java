/*
 * Long-running service base that watches the foreground app, system settings, screen events and
 * its own preferences, and drives the display feature controller in response. onCreate wires it
 * all: it takes the controller from ControllerFactory, listens to preference changes, starts a
 * PackageMonitor whose callbacks reach onUidToForeground, registers one settings observer for many
 * URIs and one screen broadcast receiver, and registers the monitor with IrisManager. Per-app
 * behaviour is left to subclasses through abstract hooks such as shouldSkipActivity,
 * isPackageIgnored, enableFeature and notifyActivityChanged. SDR-to-HDR state lives in
 * sdrToHdrActive and sdrToHdrPackage, which the settings handlers set and checkSdrToHdrDecoding
 * reads. BaseIrisControlImpl is a binder through which other apps suspend, resume and query the
 * controller.
 */
package com.ralsalia.irit;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.UserHandle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import com.android.internal.widget.LockPatternUtils;
import com.ralsalia.irit.controller.ControllerFactory;
import com.ralsalia.irit.controller.FeatureController;
import com.ralsalia.irit.manager.IrisManager;
import com.ralsalia.irit.readingmode.ReadingmodeActivity;
import com.ralsalia.irit.util.CmdFactory;
import com.ralsalia.irit.util.PackageMonitor;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseService extends Service implements PackageMonitor.Callback, SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Observed in registerSettingsObservers; the less_disturb preference handler writes the same
     * setting name.
     */
    private final Uri lessDisturbUri = Settings.System.getUriFor("TCL_LESS_DIDTUTBING_MODE");
    /**
     * One observer instance is registered for every settings URI, so a single unregister call in
     * unregisterReceivers removes them all; its onChange runs on the main thread because of the
     * main-looper handler.
     */
    private final ContentObserver settingsObserver = new SettingsObserver(this, new Handler(Looper.getMainLooper()));
    protected SharedPreferences preferences;
    /**
     * Registered on the application context rather than the service, so unregisterReceivers must
     * unregister it from that same context.
     */
    private final BroadcastReceiver screenReceiver = new ScreenReceiver(this);
    IrisManager irisManager;
    private Handler handler;
    /**
     * Created in onCreate; any method that asks it for the current package may only run after
     * onCreate.
     */
    public PackageMonitor pkgMonitor;

    protected com.ralsalia.irit.util.ResourceHolder resources;
    protected com.ralsalia.irit.util.AppUtils appUtils;
    /**
     * wallpaperVisible is seeded from the secure setting in onCreate; sdrToHdrActive and
     * sdrToHdrPackage record whether SDR-to-HDR was turned on and for which foreground package.
     */
    protected boolean wallpaperVisible, sdrToHdrActive;
    protected String sdrToHdrPackage;
    private com.ralsalia.irit.readingmode.ReadingModeController readingModeController;
    /**
     * True from screen off until the next screen-on or unlock event; read through
     * isPowerOffScreen.
     */
    boolean powerOffScreen;
    private LockPatternUtils lockPatternUtils;

    FeatureController featureController;

    /**
     * For a package classified as a game, posts GameCheckRunnable to the main-thread handler
     * assigned in onCreate, but only while the SDR-to-HDR preference is off.
     */
    private void checkNotification(String pkg) {
        if (App.debug) {
            Log.d("nxt@BaseService", "checkNotification() called with: pkg = [" + pkg + "]");
        }
        if (appUtils.isPackageOfType(pkg, "game") && !isSdrToHdrOn()) {
            handler.post(new GameCheckRunnable(this));
        }
    }

    private void checkImagePkg(String pkg) {
        if (App.debug) {
            Log.e("nxt@BaseService", "onCheckImagePkg" + pkg);
        }
        if (appUtils.isPackageOfType(pkg, "image/*")) {
            featureController.enableImageEnhance();
        }
    }

    /**
     * Interprets the settings value by its first and last characters and switches the controller.
     * With a leading 1, a trailing 1 starts SDR-to-HDR if the preference is on and a trailing 0
     * stops it. With a leading 0, a trailing 1 starts it only for a package listed in
     * appUtils.sdrToHdrPackages and a trailing 0 stops it. For example "01" in an unlisted package
     * changes nothing, while "10" always stops. Null input and values starting with any other
     * character are ignored.
     */
    void handleSdrToHdrValue(String value) {
        if (App.debug) {
            Log.w("nxt@BaseService", "sdrtohdr value =" + value);
        }
        if (value == null) {
            return;
        }

        // While a game is in front the value is ignored entirely, so SDR-to-HDR is neither started
        // nor stopped.
        if (appUtils.isPackageOfType(pkgMonitor.getCurrentPackage(), "game")) {
            if (App.debug) {
                Log.w("nxt@BaseService", "on game play video!!!");
            }
            return;
        }

        boolean sdrToHdrEnabled = isSdrToHdrEnabled();

        if (value.startsWith("0")) {
            if (appUtils.sdrToHdrPackages.contains(pkgMonitor.getCurrentPackage())) {
                if (value.endsWith("1")) {
                    if (sdrToHdrEnabled) {
                        // need to turn sdrtohdr on
                        featureController.startSdrToHdr(false);
                        // Recording the package lets checkSdrToHdrDecoding stop the effect when a
                        // different package comes to the foreground.
                        sdrToHdrActive = true;
                        sdrToHdrPackage = pkgMonitor.getCurrentPackage();
                    }
                    return;
                }
            }

            if (value.endsWith("0")) {
                //need to turn sdrtohdr off
                featureController.stopSdrToHdr();
                sdrToHdrActive = false;
                sdrToHdrPackage = null;
            }
        } else if (value.startsWith("1")) {
            if (value.endsWith("0")) {
                //need to turn sdrtohdr off
                featureController.stopSdrToHdr();
                sdrToHdrActive = false;
                sdrToHdrPackage = null;
            } else if (value.endsWith("1")) {
                if (sdrToHdrEnabled) {
                    // need to turn sdrtohdr on
                    featureController.startSdrToHdr(false);
                    sdrToHdrActive = true;
                    sdrToHdrPackage = pkgMonitor.getCurrentPackage();
                }
            }
        }
    }

    private void setPowerOffScreen(boolean powerOffScreen) {
        if (App.debug) {
            Log.e("nxt@BaseService", "setPowerOffScreenEvent " + powerOffScreen);
        }
        this.powerOffScreen = powerOffScreen;
    }

    /**
     * Wallpaper counts as visible when the secure setting is absent; the app counts as blocked
     * unless it is the launcher or system UI package. The subclass decides what both values do.
     */
    void updateVisibility(String currentPkg) {
        boolean isWallpaperVisible = Settings.Secure.getInt(getContentResolver(), "iris_report_wallpaper_visibility", 1) == 1;
        boolean isAppBlocked = !"com.tcl.android.launcher".equals(currentPkg) && !"com.android.systemui".equals(currentPkg);
        updateWallpaperState(isWallpaperVisible, isAppBlocked);
    }

    private void resetFeature() {
        featureController.resetState();
    }

    final boolean isMultimediaEnhanced() {
        return IrisEnhanceActivity.isMultimediaEnhancementEnabled(preferences);
    }

    private boolean isSdrToHdrOn() {
        return IrisEnhanceActivity.isSdrToHdrEnabled(preferences);
    }

    /**
     * Screen on, screen off, boot completed and two app-defined actions all go to the one
     * receiver.
     */
    private void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter("android.intent.action.SCREEN_ON");
        filter.addAction("android.intent.action.SCREEN_OFF");
        filter.addAction("android.intent.action.BOOT_COMPLETED");
        filter.addAction("com.ralsalia.irit.sunshine_enable_setting");
        filter.addAction("com.ralsalia.irit.save_package_as_game");
        getApplicationContext().registerReceiver(screenReceiver, filter);
    }

    protected FeatureController getFeatureController() {
        return featureController;
    }

    @Override
    public void onPackageEvent(String pkg, String cls, int eventType) {

    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Taken first so that the observer check below can hook the controller into the package
        // monitor.
        featureController = ControllerFactory.getInstance().getController();
        if (App.debug) {
            Log.d("nxt@BaseService", "onCreate() called");
        }
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.registerOnSharedPreferenceChangeListener(this);
        appUtils = com.ralsalia.irit.util.AppUtils.getInstance();
        initFeature();
        pkgMonitor = new PackageMonitor(this);
        pkgMonitor.setCallback(this);
        // A controller that is also a PackageMonitor.Observer receives package events directly, in
        // addition to this service's own callback.
        if (featureController != null && featureController instanceof PackageMonitor.Observer) {
            pkgMonitor.addObserver((PackageMonitor.Observer) featureController);
        }
        registerSettingsObservers();
        registerScreenReceiver();
        lockPatternUtils = new LockPatternUtils(this);
        irisManager = IrisManager.getInstance();
        // Main-thread handler that checkNotification posts game checks to.
        handler = new Handler(Looper.getMainLooper());
        irisManager.register(pkgMonitor);
        wallpaperVisible = Settings.Secure.getInt(getContentResolver(), "iris_report_wallpaper_visibility", 1) == 1;
        readingModeController = ControllerFactory.getInstance().getController();
    }

    /**
     * Undoes the registrations made in onCreate, then releases resources if a subclass has set it.
     */
    public void onDestroy() {
        super.onDestroy();
        unregisterReceivers();
        if (resources != null) {
            resources.release();
        }
    }

    /**
     * Mirrors app preferences into system settings, for the current user.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("multimedia_enhancement".equals(key)) {
            if (IrisEnhanceActivity.isMultimediaEnhancementEnabled(preferences)) {
                String pkgName = pkgMonitor.getCurrentPackage();
                if (!appUtils.isExcluded(pkgName) && appUtils.isPackageOfType(pkgName, "image/*")) {
                    enableImageEnhance();
                }
            } else {
                featureController.disableImageEnhance();
            }
        } else if ("reading_mode_always_enable".equals(key)) {
            boolean enabled = IrisEnhanceActivity.isReadingModeAlwaysEnabled(preferences);
            readingModeController.setAlwaysEnabled(enabled);
        } else if ("sdr_to_hdr".equals(key)) {
            // Turning SDR-to-HDR on re-evaluates wallpaper and app state for the current package;
            // turning it off suspends the controller and stops the effect.
            if (IrisEnhanceActivity.isSdrToHdrEnabled(preferences)) {
                updateVisibility(pkgMonitor.getCurrentPackage());
            } else {
                resetSdrToHdr();
            }
        } else if ("sunlight_display".equals(key)) {
            // The system value is compared first so the setting is written only on a mismatch:
            // preference on with setting 0 writes 1, preference off with setting 1 writes 0, and
            // any other combination or stored value is left alone.
            int current = Settings.System.getInt(getContentResolver(), "sunshine_enable_setting", 0);
            boolean enabledInConfig = IrisEnhanceActivity.isSunlightDisplayEnabled(preferences);
            if (enabledInConfig && current == 0) {
                setSunlightDisplay(true);
                Settings.System.putInt(getContentResolver(), "sunshine_enable_setting", 1);
            } else if (!enabledInConfig && current == 1) {
                setSunlightDisplay(false);
                Settings.System.putInt(getContentResolver(), "sunshine_enable_setting", 0);
            }
        } else if ("night_display".equals(key)) {
            boolean enabledInConfig = IrisEnhanceActivity.isNightDisplayEnabled(preferences);
            if (enabledInConfig) {
                Settings.Secure.putIntForUser(getContentResolver(), "night_display_activated", 1, UserHandle.USER_CURRENT);
            } else {
                Settings.Secure.putIntForUser(getContentResolver(), "night_display_activated", 0, UserHandle.USER_CURRENT);
            }
        } else if ("less_disturb".equals(key)) {
            boolean enable = ReadingmodeActivity.isLessDisturbEnabled(preferences);
            if (enable) {
                Settings.System.putIntForUser(getContentResolver(), "TCL_LESS_DIDTUTBING_MODE", 1, UserHandle.USER_CURRENT);
            } else {
                Settings.System.putIntForUser(getContentResolver(), "TCL_LESS_DIDTUTBING_MODE", 0, UserHandle.USER_CURRENT);
            }
        }
    }


    abstract void enableFeature(boolean isCurrentCamera);

    abstract void updateWallpaperState(boolean isWallpaperVisible, boolean isAppBlocked);

    abstract boolean isPackageIgnored(String pkg);

    /**
     * Runs on each foreground change reported by PackageMonitor. After the subclass filters, it
     * resets controller state, then handles games, image enhancement, SDR-to-HDR and camera in
     * that order, and finally tells the subclass about the activity.
     */
    @Override
    public void onUidToForeground(String pkg, String cls, int eventType) {
        if (App.debug) {
            Log.d("nxt@AbsFeatrueService", "onUidToForeground() called with: pkg = [" + pkg + "], cls = [" + cls + "], activityType = [" + eventType + "]");
        }
        if (shouldSkipActivity(pkg, cls, eventType)) {
            return;
        }

        if (isPackageIgnored(pkg)) {
            return;
        }

        // Reset before any per-app feature is applied, so each foreground app starts from the
        // controller's base state.
        resetFeature();
        checkNotification(pkg);

        if (isMultimediaEnhanced() && appUtils.isPackageOfType(pkg, "image/*")) {
            checkImagePkg(pkg);
        } else {
            featureController.disableImageEnhance();
        }

        if (isSdrToHdrOn()) {
            applyFeatureForPackage(true, pkg);
        }
        // Only the camera package makes the subclass receive true.
        boolean isCurrentCamera = "com.tcl.camera".equals(pkg);
        enableFeature(isCurrentCamera);

        notifyActivityChanged(pkg, cls, eventType);

    }

    abstract boolean applyFeatureForPackage(boolean applySdrToHdr, String pkgName);

    abstract void setReadingModeEnabled(boolean enabled);

    /**
     * Returns true only when SDR-to-HDR was recorded as active for this same package and the
     * preference is still on, in which case it restarts the effect. A different package stops the
     * effect but leaves sdrToHdrActive and sdrToHdrPackage as they were. If nothing was recorded
     * or either package is null, it does nothing and returns false.
     */
    protected boolean checkSdrToHdrDecoding(String currentPkg) {
        if (App.debug) {
            Log.d("nxt@BaseService", "onCheckSdrTohdrDecoding() called with: currentPkg = [" + currentPkg + "]");
        }
        boolean result = false;
        if (sdrToHdrActive && sdrToHdrPackage != null && currentPkg != null) {
            if (!sdrToHdrPackage.equals(currentPkg)) {
                //need to turn sdrtohdr off
                featureController.stopSdrToHdr();
            } else if (isSdrToHdrEnabled()) {
                featureController.startSdrToHdr(false);
                result = true;
            }
        }
        return result;
    }

    abstract void setNightDisplayEnabled(boolean nightDisplayEnabled);

    public boolean isPowerOffScreen() {
        return powerOffScreen;
    }

    abstract boolean shouldSkipActivity(String pkgName, String clsName, int eventType);


    abstract void notifyActivityChanged(String pkgName, String clsName, int eventType);

    abstract void setSunlightDisplay(boolean sunlightModeOn);

    /**
     * An absent setting counts as off; only a stored 1 counts as on.
     */
    public boolean isNightDisplayOn() {
        boolean nightDisplayOn;
        try {
            int nightDisplayValue = Settings.Secure.getInt(getContentResolver(), "night_display_activated");
            nightDisplayOn = nightDisplayValue == 1;
        } catch (Settings.SettingNotFoundException e) {
            nightDisplayOn = false;
        }
        return nightDisplayOn;
    }

    public boolean isSdrToHdrEnabled() {
        return IrisEnhanceActivity.isSdrToHdrEnabled(preferences);
    }


    public boolean isWallpaperVisible() {
        return wallpaperVisible;
    }

    /**
     * Suspends the controller before stopping SDR-to-HDR; sdrToHdrActive and sdrToHdrPackage are
     * not cleared here.
     */
    public void resetSdrToHdr() {
        featureController.suspend();
        featureController.stopSdrToHdr();
    }

    /**
     * Resumes the controller, then either restarts SDR-to-HDR for the recorded package or, when
     * that did not happen, lets the subclass apply features for the current package.
     */
    public void refreshSdrToHdr() {
        this.featureController.refresh();
        String currentPkg = pkgMonitor.getCurrentPackage();
        boolean decodingInProgress = checkSdrToHdrDecoding(currentPkg);
        if (!decodingInProgress) {
            applyFeatureForPackage(true, currentPkg);
        }
    }

    /**
     * Only when a lock screen is enabled for this user is the controller suspended and its state
     * reset; App.clearOnScreenOff additionally forgets the current package and disables image
     * enhancement. The power-off flag is set in every case.
     */
    protected void onScreenOff() {
        boolean isScreenLock = !lockPatternUtils.isLockScreenDisabled(getUserId());
        if (isScreenLock) {
            featureController.suspend();
            if (App.clearOnScreenOff) {
                pkgMonitor.reset();
                featureController.disableImageEnhance();
            }
            featureController.resetState();
            if (App.debug) {
                Log.d("nxt@BaseService", "produce a power off screen event");
            }
        }
        setPowerOffScreen(true);
    }

    protected void onScreenOn() {
        setPowerOffScreen(false);
    }

    protected void onScreenUnlock() {
        setPowerOffScreen(false);
    }

    public void enableImageEnhance() {
        featureController.enableImageEnhance();
    }

    /**
     * Each URI is watched without descendants, and all share the one settingsObserver.
     */
    protected void registerSettingsObservers() {
        getContentResolver().registerContentObserver(Settings.Secure.getUriFor("night_display_activated"), false, settingsObserver);
        getContentResolver().registerContentObserver(Settings.Secure.getUriFor("iris_video_sdr2hdr"), false, settingsObserver);
        getContentResolver().registerContentObserver(Settings.Secure.getUriFor("iris_report_wallpaper_visibility"), false, settingsObserver);
        getContentResolver().registerContentObserver(Settings.Secure.getUriFor("iris_screen_off_by_psensor"), false, settingsObserver);
        getContentResolver().registerContentObserver(Settings.Secure.getUriFor("iris_notify_ScreenOff_By_KeyPower"), false, settingsObserver);
        getContentResolver().registerContentObserver(Settings.Secure.getUriFor("iris_system_gesture_exit_app"), false, settingsObserver);
        getContentResolver().registerContentObserver(Settings.System.getUriFor("sunshine_enable_setting"), false, settingsObserver);
        getContentResolver().registerContentObserver(lessDisturbUri, false, settingsObserver);
        getContentResolver().registerContentObserver(Settings.System.getUriFor("reading_mode_always_enable"), false, settingsObserver);
        getContentResolver().registerContentObserver(Settings.System.getUriFor("iris_readingmode"), false, settingsObserver);
        getContentResolver().registerContentObserver(Settings.Secure.getUriFor("iris_report_grayscale_status"), false, settingsObserver);
    }

    /**
     * Must run only once, since unregisterReceiver throws for a receiver that is no longer
     * registered.
     */
    protected void unregisterReceivers() {
        pkgMonitor.release();
        getApplicationContext().unregisterReceiver(screenReceiver);
        getContentResolver().unregisterContentObserver(settingsObserver);
        preferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    abstract void initFeature();




    /**
     * Same reading of the value as handleSdrToHdrValue, but it only updates sdrToHdrActive and
     * sdrToHdrPackage and never touches the controller. It marks active for a value starting and
     * ending with 1 with the preference on, or starting with 0 and ending with 1 in a listed
     * package with the preference on; a trailing 0 clears the state; null and other values leave
     * it unchanged.
     */
    protected void updateSdrToHdrFromSettings() {
        String value = Settings.Secure.getString(getContentResolver(), "iris_video_sdr2hdr");
        if (value == null) {
            return;
        }
        boolean sdrToHdrEnabled = isSdrToHdrEnabled();
        if (value.startsWith("0")) {
            // sdrtohdr might be turned on/off for this package
            if (!appUtils.sdrToHdrPackages.contains(pkgMonitor.getCurrentPackage()) || !value.endsWith("1") || !sdrToHdrEnabled) {
                if (!value.endsWith("0"))
                    return;
                sdrToHdrActive = false;
                sdrToHdrPackage = null;
                return;
            }
        } else
        if (value.startsWith("1")) {
            if (value.endsWith("0")) {
                // all sdrtohdr cases will be turned off
                sdrToHdrActive = false;
                sdrToHdrPackage = null;
                return;
            } else if (!value.endsWith("1") || !sdrToHdrEnabled) {
                return;
            }
        } else {
            return;
        }
        sdrToHdrActive = true;
        sdrToHdrPackage = pkgMonitor.getCurrentPackage();
    }

    /**
     * IIrisControlService for other apps: opening and closing resume and pause the display
     * processing.
     */
    public class BaseIrisControlImpl extends IIrisControlService.Stub {

        /**
         * Gives an in-process holder of this binder access to the outer service.
         */
        public BaseService getIrisService() {
            return BaseService.this;
        }

        @Override
        public void openIris() {
            featureController.refresh();
        }

        @Override
        public void closeIris() {
            featureController.suspend();
        }

        @Override
        public boolean isIrisOpen() {
            // Open means the controller is not suspended.
            return !featureController.isSuspended();
        }

        /**
         * The status JSON is {"package": ..., "status": 1 or 0}. Status 1 starts SDR-to-HDR for
         * software-decoded video in a listed package while the preference is on; 0 stops it.
         */
        @Override
        public void updateSdrToHdrOnSwDecodeStatus(String json) {
            try {
                JSONObject status = new JSONObject(json);
                int decoding = status.getInt("status");
                // Status 1 also needs the preference on and the package listed, and status values
                // other than 0 and 1 are ignored; a missing key throws JSONException, which is
                // only logged.
                if (decoding == 1 && isSdrToHdrEnabled() && appUtils.sdrToHdrPackages.contains(status.getString("package"))) {
                    featureController.startSdrToHdr(true);
                } else if (decoding == 0) {
                    featureController.stopSdrToHdr();
                }
            } catch (JSONException e) {
                Log.w("nxt@BaseService", "bad software decode status " + json, e);
            }
        }

        @Override
        public void calibrationTest(boolean flag) {
            // Forwards to the integer form: true sends 1 and false sends 0.
            calibrationTestV1(flag ? 1 : 0);
        }

        @Override
        public void calibrationTestV1(int flag) {
            CmdFactory.getCMDer().send("calibration", flag);
        }

        @Override
        public boolean isVivid() {
            return IrisEnhanceActivity.isViVidMode(preferences);
        }

        @Override
        public int getCurrentMode() {
            return featureController.getFeatures();
        }

        /**
         * Returns 1 if the controller is open after the call, so the caller learns whether
         * resuming took effect.
         */
        @Override
        public int openIrisReslut() {
            openIris();
            return isIrisOpen() ? 1 : 0;
        }

        @Override
        public int closeIrisReslut() {
            // Returns 0 when suspending worked and 1 if the controller still reports open.
            closeIris();
            return isIrisOpen() ? 1 : 0;
        }

        /**
         * True the first time only.
         */
        @Override
        public boolean noticeUserOnFirstViewFullScreenImage() {
            // apply writes to disk asynchronously but updates the in-memory value at once, so a
            // second call returns false right away.
            boolean first = !preferences.getBoolean("full_screen_image_noticed", false);
            if (first) {
                preferences.edit().putBoolean("full_screen_image_noticed", true).apply();
            }
            return first;
        }
    }
}
