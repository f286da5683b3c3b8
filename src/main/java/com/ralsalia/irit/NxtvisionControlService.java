/*
 * Overrides the hooks of BaseService to drive the shared FeatureController per foreground app,
 * mirrors system states into preferences, and serves a binder through which other apps read and
 * set the state and register callbacks. A camera in front suspends processing, only this app's own
 * package is ignored, and a listed package can get SDR-to-HDR. Preference writes go through
 * follow, so an unchanged value writes nothing.
 */
package com.ralsalia.irit;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.provider.Settings;

import com.ralsalia.irit.controller.FeatureController;

/**
 * The display-enhancement service: applies the features per foreground app and serves
 * IInextVisionController to other apps.
 */
public class NxtvisionControlService extends BaseService {
    /**
     * Bits of getState; they combine, so 7 means active, wallpaper visible and SDR-to-HDR on.
     */
    static final int STATE_ACTIVE = 1;
    static final int STATE_WALLPAPER_VISIBLE = 2;
    static final int STATE_SDR_TO_HDR = 4;

    final ControllerBinder controllerBinder = new ControllerBinder();
    private final ServiceSettingsObserver serviceSettingsObserver = new ServiceSettingsObserver(this, new Handler(Looper.getMainLooper()));
    boolean appBlocked;

    @Override
    public void onCreate() {
        super.onCreate();
        getContentResolver().registerContentObserver(Settings.Secure.getUriFor("night_display_activated"), false, serviceSettingsObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getContentResolver().unregisterContentObserver(serviceSettingsObserver);
        controllerBinder.callbacks.kill();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return controllerBinder;
    }

    @Override
    void initFeature() {
        featureController.setAlwaysEnabled(IrisEnhanceActivity.isReadingModeAlwaysEnabled(preferences));
    }

    @Override
    void enableFeature(boolean isCurrentCamera) {
        // A camera in front pauses all processing but keeps the feature bits; a later call for any
        // other app resumes and resends them, so leaving the camera restores the earlier state.
        if (isCurrentCamera) {
            featureController.suspend();
        } else {
            featureController.refresh();
        }
    }

    @Override
    void updateWallpaperState(boolean isWallpaperVisible, boolean isAppBlocked) {
        // Both fields are also read by the binder: wallpaperVisible by getState, appBlocked by
        // isBlocked.
        wallpaperVisible = isWallpaperVisible;
        appBlocked = isAppBlocked;
        if (isAppBlocked) {
            refreshSdrToHdr();
        } else {
            resetSdrToHdr();
        }
    }

    @Override
    boolean isPackageIgnored(String pkg) {
        return getPackageName().equals(pkg);
    }

    @Override
    boolean applyFeatureForPackage(boolean applySdrToHdr, String pkgName) {
        // All three must hold: the caller asked for it, isSdrToHdrEnabled() is true, and the
        // package is in the sdr_to_hdr_packages resource list. The conversion starts as
        // hardware-decoded, which FeatureController sends as 1.
        if (applySdrToHdr && isSdrToHdrEnabled() && appUtils.sdrToHdrPackages.contains(pkgName)) {
            featureController.startSdrToHdr(false);
            return true;
        }
        return false;
    }

    @Override
    void setReadingModeEnabled(boolean enabled) {
        // Reading mode, night display and sunlight each mirror into the preference of the same key
        // that IrisEnhanceActivity's static getters read.
        follow("reading_mode_always_enable", enabled);
    }

    @Override
    void setNightDisplayEnabled(boolean nightDisplayEnabled) {
        follow("night_display", nightDisplayEnabled);
    }

    @Override
    void setSunlightDisplay(boolean sunlightModeOn) {
        follow("sunlight_display", sunlightModeOn);
        // Callbacks hear about sunlight on every call, even when follow wrote nothing.
        controllerBinder.notifySunlightChanged(sunlightModeOn);
    }

    @Override
    boolean shouldSkipActivity(String pkgName, String clsName, int eventType) {
        // Only a null package is skipped; the class name and event type are not looked at.
        return pkgName == null;
    }

    @Override
    void notifyActivityChanged(String pkgName, String clsName, int eventType) {
        // Every activity change that gets here is reported to callbacks as a feature change with
        // true, whatever the package.
        controllerBinder.notifyFeatureChanged(true);
    }

    /**
     * Writes the preference only when it differs; the preference listener does the rest.
     */
    private void follow(String key, boolean value) {
        // Missing keys read as false, so setting false on a missing key writes nothing.
        if (preferences.getBoolean(key, false) != value) {
            preferences.edit().putBoolean(key, value).apply();
        }
    }

    /**
     * The binder other apps get from onBind. Calls from other processes arrive on binder threads,
     * not the main thread, and act on the same FeatureController and fields as the service.
     */
    final class ControllerBinder extends IInextVisionController.Stub {
        private static final int FEATURE = 1;
        private static final int NIGHT = 2;
        private static final int SUNLIGHT = 3;

        final RemoteCallbackList<IInextVisionControllerCallback> callbacks = new RemoteCallbackList<>();

        void notifyNightChanged(boolean nightUiEnable) {
            notifyCallbacks(NIGHT, nightUiEnable);
        }

        void notifySunlightChanged(boolean hasChanged) {
            notifyCallbacks(SUNLIGHT, hasChanged);
        }

        void notifyFeatureChanged(boolean hasChanged) {
            notifyCallbacks(FEATURE, hasChanged);
        }

        private void notifyCallbacks(int what, boolean value) {
            // Every beginBroadcast needs the finishBroadcast below, and a second broadcast cannot
            // start before that runs.
            int count = callbacks.beginBroadcast();
            for (int i = 0; i < count; i++) {
                IInextVisionControllerCallback callback = callbacks.getBroadcastItem(i);
                try {
                    if (what == NIGHT) {
                        callback.onNightChanged(value);
                    } else if (what == SUNLIGHT) {
                        callback.onSunlightChanged(value);
                    } else {
                        callback.onFeatureChanged(value);
                    }
                } catch (RemoteException e) {
                    // The callback's process is gone; RemoteCallbackList drops it.
                }
            }
            callbacks.finishBroadcast();
        }

        @Override
        public void registerCallback(IInextVisionControllerCallback callback) {
            callbacks.register(callback);
        }

        @Override
        public void unregisterCallback(IInextVisionControllerCallback callback) {
            callbacks.unregister(callback);
        }

        @Override
        public void setActive(boolean active) {
            if (active) {
                featureController.refresh();
            } else {
                featureController.suspend();
            }
        }

        @Override
        public boolean isActive() {
            return !featureController.isSuspended();
        }

        @Override
        public int getMode() {
            return featureController.getFeatures();
        }

        @Override
        public boolean isScreenOff() {
            return isPowerOffScreen();
        }

        @Override
        public boolean isBlocked() {
            return appBlocked;
        }

        @Override
        public int getState() {
            // Example: processing resumed, wallpaper hidden, features 6 (SDR-to-HDR and reading
            // mode) gives 1 | 0 | 4 = 5. Only the SDR-to-HDR feature bit is mapped; image
            // enhancement and reading mode do not show.
            return (isActive() ? STATE_ACTIVE : 0) | (wallpaperVisible ? STATE_WALLPAPER_VISIBLE : 0)
                    | ((getMode() & FeatureController.SDR_TO_HDR) != 0 ? STATE_SDR_TO_HDR : 0);
        }

        @Override
        public int setStateFlag(boolean flag) {
            setActive(flag);
            return getState();
        }

        @Override
        public int setWallpaperFlag(boolean flag) {
            // Only the stored flag changes; no command reaches the display, and a later
            // updateWallpaperState overwrites it.
            wallpaperVisible = flag;
            return getState();
        }

        @Override
        public int setSdrFlag(boolean flag) {
            if (flag) {
                featureController.startSdrToHdr(false);
            } else {
                featureController.stopSdrToHdr();
            }
            return getState();
        }
    }
}
