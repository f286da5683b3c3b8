/*
 * Opens the system night display settings screen when the detail part of the night display switch
 * preference is tapped, starting it from the enhancement activity's context.
 */
package com.ralsalia.irit;

import android.content.Intent;

import com.ralsalia.irit.multimediaenhancement.DeviderSwitchPreference;

class NightDisplaySettingsListener implements DeviderSwitchPreference.OnDetailClickListener {
    final IrisEnhanceActivity activity;

    NightDisplaySettingsListener(IrisEnhanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDetailClick() {
        this.activity.context.startActivity(new Intent("android.settings.NIGHT_DISPLAY_SETTINGS"));
    }
}
