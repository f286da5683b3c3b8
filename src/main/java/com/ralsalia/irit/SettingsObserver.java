/*
 * Each case reads the setting's current value itself instead of relying on the notification. Flags
 * are read as integers, where 1 means on and a missing setting counts as 0.
 */
package com.ralsalia.irit;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.UserHandle;
import android.provider.Settings;

/**
 * Tells the service's watched settings apart by URI and hands each change to the service.
 */
class SettingsObserver extends ContentObserver {

    final BaseService service;

    SettingsObserver(BaseService service, Handler handler) {
        super(handler);
        this.service = service;
    }

    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        // A null URI, or one without a last segment, is ignored, as is any key not listed below.
        String key = uri == null ? null : uri.getLastPathSegment();
        if (key == null) {
            return;
        }
        ContentResolver resolver = service.getContentResolver();
        switch (key) {
            case "night_display_activated":
                service.setNightDisplayEnabled(service.isNightDisplayOn());
                break;
            case "iris_video_sdr2hdr":
                // Passed on as the raw string, which may be null when the setting is missing.
                service.handleSdrToHdrValue(Settings.Secure.getString(resolver, key));
                break;
            case "iris_report_wallpaper_visibility":
                // Wallpaper visibility is recomputed for the current foreground package, which may
                // be null.
                service.updateVisibility(service.pkgMonitor.getCurrentPackage());
                break;
            case "iris_screen_off_by_psensor":
            case "iris_notify_ScreenOff_By_KeyPower":
                // Either setting at 1 turns the screen off in the service; any other value,
                // including a reset to 0, turns it back on.
                if (Settings.Secure.getInt(resolver, key, 0) == 1) {
                    service.onScreenOff();
                } else {
                    service.onScreenOn();
                }
                break;
            case "iris_system_gesture_exit_app":
                service.resetSdrToHdr();
                break;
            case "sunshine_enable_setting":
                service.setSunlightDisplay(Settings.System.getInt(resolver, key, 0) == 1);
                break;
            case "TCL_LESS_DIDTUTBING_MODE":
                // Read for the current user, as the service writes it.
                service.preferences.edit().putBoolean("less_disturb", Settings.System.getIntForUser(resolver, key, 0, UserHandle.USER_CURRENT) == 1).apply();
                break;
            case "reading_mode_always_enable":
            case "iris_readingmode":
                service.setReadingModeEnabled(Settings.System.getInt(resolver, key, 0) == 1);
                break;
            case "iris_report_grayscale_status":
                // Defaults to -1, so a missing setting matches neither branch and leaves
                // processing as it is; only 1 pauses and only 0 resumes.
                int grayscale = Settings.Secure.getInt(resolver, key, -1);
                if (grayscale == 1) {
                    service.getFeatureController().suspend();
                } else if (grayscale == 0) {
                    service.getFeatureController().refresh();
                }
                break;
        }
    }
}
