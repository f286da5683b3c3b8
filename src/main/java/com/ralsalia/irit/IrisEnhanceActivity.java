/*
 * Loads the display-enhancement preference rows and routes taps on the night display and sunlight
 * rows to their detail listeners. While the screen exists, it keeps the night display switch in
 * step with its stored value. The static helpers fix each key's default at false, so an unset row
 * reads as off wherever it is asked, and setNightDisplayEnabled is the one static writer.
 */
package com.ralsalia.irit;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.ralsalia.irit.multimediaenhancement.DeviderSwitchPreference;

/**
 * The main display-enhancement settings screen. Its static getters read the rows' values from the
 * default preferences.
 */
public class IrisEnhanceActivity extends DisplaySettingsActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    Context context;
    SunlightHelper sunlightHelper;
    /**
     * Kept so the change listener can update the switch without looking it up again.
     */
    private DeviderSwitchPreference nightDisplayPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.iris_enhance_settings);
        context = this;
        sunlightHelper = new SunlightHelper();
        nightDisplayPreference = (DeviderSwitchPreference) findPreference("night_display");
        // Row taps reach these listeners, because DeviderSwitchPreference hands its click to the
        // detail listener.
        nightDisplayPreference.setOnDetailClickListener(new NightDisplaySettingsListener(this));
        ((DeviderSwitchPreference) findPreference("sunlight_display")).setOnDetailClickListener(new SunlightSwitchListener(this));
        // Paired with the unregister in onDestroy, so no change reaches the activity after it is
        // destroyed.
        preferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        preferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("night_display".equals(key)) {
            // The value can change outside this screen, for instance when the service follows the
            // system night display setting, so the switch is refreshed from the stored value.
            nightDisplayPreference.setChecked(isNightDisplayEnabled(sharedPreferences));
        } else if ("reading_mode_always_enable".equals(key) || "vivid_mode".equals(key)) {
            disableConflictingPrefs();
        }
    }

    public static boolean isMultimediaEnhancementEnabled(SharedPreferences preferences) {
        return preferences.getBoolean("multimedia_enhancement", false);
    }

    public static boolean isSdrToHdrEnabled(SharedPreferences preferences) {
        return preferences.getBoolean("sdr_to_hdr", false);
    }

    public static boolean isReadingModeAlwaysEnabled(SharedPreferences preferences) {
        return preferences.getBoolean("reading_mode_always_enable", false);
    }

    public static boolean isSunlightDisplayEnabled(SharedPreferences preferences) {
        return preferences.getBoolean("sunlight_display", false);
    }

    public static boolean isNightDisplayEnabled(SharedPreferences preferences) {
        return preferences.getBoolean("night_display", false);
    }

    public static void setNightDisplayEnabled(SharedPreferences preferences, boolean enabled) {
        preferences.edit().putBoolean("night_display", enabled).apply();
    }

    public static boolean isViVidMode(SharedPreferences preferences) {
        return preferences.getBoolean("vivid_mode", false);
    }
}
