/*
 * Preference screen base that greys out most preferences while night display or always-on reading
 * mode is active. It reads the night display secure setting, watches it through
 * NightDisplayObserver for the activity's whole lifetime, and re-runs the enabling pass on each
 * resume. The resumed, focusPending and wasResumed flags track whether the screen is in front and
 * are all cleared on pause.
 */
package com.ralsalia.irit;

import android.app.ActionBar;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.provider.Settings;

public class DisplaySettingsActivity extends PreferenceActivity {

    /**
     * Read by NightDisplayObserver; true between onResume and onPause.
     */
    boolean resumed;
    private boolean focusPending;
    SharedPreferences preferences;
    private ContentObserver observer;
    private boolean wasResumed;

    public boolean isNightDisplayActive() {
        int activated = 0;

        try {
            // Only a value of exactly 1 counts as active. An absent setting throws and leaves it 0.
            if (Settings.Secure.getInt(this.getContentResolver(), "night_display_activated") == 1) {
                activated = 1;
            }
        } catch (Settings.SettingNotFoundException e) {
            ;
        }

        return activated != 0;
    }

    public boolean isReadingModeEnabled() {
        return IrisEnhanceActivity.isReadingModeAlwaysEnabled(preferences);
    }

    protected void disableConflictingPrefs() {

        // Subclasses whose toString contains ReadingmodeActivity keep all their preferences as
        // they are.
        if (this.toString().contains("ReadingmodeActivity") ) return;

        if (this.getPreferenceScreen() != null) {
            int prefsCount = this.getPreferenceScreen().getPreferenceCount();

            // The reading mode and night display preferences are always enabled, the sunlight
            // preference is left unchanged, and every other keyed preference is disabled while
            // night display or reading mode is on and enabled otherwise. Preferences without a key
            // are skipped.
            for (int i = 0; i < prefsCount; ++i) {
                Preference preference = this.getPreferenceScreen().getPreference(i);
                if (preference.getKey() != null) {
                    if (!preference.getKey().equals("reading_mode_always_enable") &&
                            !preference.getKey().equals("night_display")) {
                        if (preference.getKey().equals("sunlight_display")) {
                            continue;
                        }
                        if (this.isNightDisplayActive() || this.isReadingModeEnabled()) {
                            preference.setEnabled(false);
                            continue;
                        }
                    }

                    preference.setEnabled(true);
                }
            }
        }

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        observer = new NightDisplayObserver(this, new Handler(Looper.getMainLooper()));

        // Registered here and removed in onDestroy, so the observer keeps firing while the
        // activity is paused.
        this.getContentResolver().registerContentObserver(
                Settings.Secure.getUriFor("night_display_activated"), false, this.observer);

        ActionBar ab = this.getActionBar();
        if (ab != null) {
            ab.setHomeAsUpIndicator(R.drawable.ic_back_settings);
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        this.getContentResolver().unregisterContentObserver(this.observer);
    }

    protected void onPause() {
        super.onPause();
        this.resumed = false;
        this.focusPending = false;
        this.wasResumed = false;
    }

    protected void onResume() {
        super.onResume();
        this.disableConflictingPrefs();
        if (this.getListView() != null) {
            this.getListView().setDivider(null);
        }

        this.resumed = true;
        this.wasResumed = true;
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // focusPending is set only when focus arrives while resumed; wasResumed is cleared by the
        // first focus change after onResume.
        if (this.resumed && hasFocus) {
            this.focusPending = true;
        }

        if (hasFocus & this.wasResumed) {
            this.isNightDisplayActive();
        }

        this.wasResumed = false;
    }
}
