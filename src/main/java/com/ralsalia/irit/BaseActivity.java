/*
 * Keeps a preference screen's items disabled while the system night display setting is active, and
 * enabled otherwise. onCreate registers a content observer on that secure setting, and its
 * callback re-applies the enable state on the main thread. onResume re-applies it as well, so a
 * change made while the screen was in the background is still picked up. onDestroy unregisters the
 * observer that onCreate registered.
 */
package com.ralsalia.irit;

import android.app.ActionBar;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.provider.Settings;

public class BaseActivity extends PreferenceActivity {
    private ContentObserver mNightObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A Handler on the main looper makes onChange, and so the preference updates it triggers,
        // run on the UI thread.
        mNightObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                super.onChange(selfChange, uri);
                // Only a change whose URI ends in the night display setting name triggers a reset;
                // a null URI is ignored.
                String path = uri == null ? null : uri.getLastPathSegment();
                if (path != null && path.equals(Settings.Secure.NIGHT_DISPLAY_ACTIVATED)) {
                    resetAllPreference(!isNightModeActivated());
                }
            }
        };
        getContentResolver().registerContentObserver(Settings.Secure.getUriFor(Settings.Secure.NIGHT_DISPLAY_ACTIVATED),
                false, mNightObserver);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back_settings);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The enable flag is the inverse of night mode, so with the setting at 1 every item is
        // disabled.
        resetAllPreference(!isNightModeActivated());
        if (getListView() != null) {
            getListView().setDivider(null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getContentResolver().unregisterContentObserver(mNightObserver);
    }

    public boolean isNightModeActivated() {
        boolean ret = false;
        try {
            // Only a stored value of 1 counts as active; a missing setting throws and leaves ret
            // false.
            ret = Settings.Secure.getInt(
                    getContentResolver(), Settings.Secure.NIGHT_DISPLAY_ACTIVATED) == 1;
        } catch (Settings.SettingNotFoundException ignore) {
        }
        return ret;
    }

    /**
     * Only the direct entries of the screen are touched. Nothing happens if no preference screen
     * has been set yet.
     */
    protected void resetAllPreference(boolean enable) {
        if (getPreferenceScreen() != null) {
            int count = getPreferenceScreen().getPreferenceCount();
            for (int i = 0; i < count; i++) {
                getPreferenceScreen().getPreference(i).setEnabled(enable);
            }
        }
    }
}
