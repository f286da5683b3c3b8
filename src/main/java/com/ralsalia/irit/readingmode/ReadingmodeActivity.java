/*
 * Shows the reading mode preference rows and reads the less-disturb flag, which SettingsObserver
 * copies from its system setting.
 */
package com.ralsalia.irit.readingmode;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.ralsalia.irit.DisplaySettingsActivity;
import com.ralsalia.irit.R;

/**
 * The reading mode settings screen.
 */
public class ReadingmodeActivity extends DisplaySettingsActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.reading_mode_settings);
    }

    public static boolean isLessDisturbEnabled(SharedPreferences preferences) {
        // False until the setting has been copied into preferences.
        return preferences.getBoolean("less_disturb", false);
    }
}
