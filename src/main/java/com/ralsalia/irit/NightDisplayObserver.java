/*
 * Keeps the owning settings screen in step with the night display secure setting: on a change to
 * that setting it copies the current value into the app preferences and re-runs the enabling pass.
 */
package com.ralsalia.irit;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

class NightDisplayObserver extends ContentObserver {

    final DisplaySettingsActivity owner;

    NightDisplayObserver(DisplaySettingsActivity owner, Handler handler) {
        super(handler);
        this.owner = owner;
    }

    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        // The setting name comes from the URI's last segment; a null URI matches nothing.
        String key = uri == null ? null : uri.getLastPathSegment();

        if (key != null && key.equals("night_display_activated")) {
            boolean nightUiEnabled = this.owner.isNightDisplayActive();
            IrisEnhanceActivity.setNightDisplayEnabled(this.owner.preferences, nightUiEnabled);

            this.owner.disableConflictingPrefs();
        }

        if (this.owner.isNightDisplayActive() && this.owner.resumed) {
            ;
        }
    }
}
