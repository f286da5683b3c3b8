/*
 * Shows the sunlight helper from the enhancement activity's context when the detail part of the
 * sunlight switch preference is tapped.
 */
package com.ralsalia.irit;

import com.ralsalia.irit.multimediaenhancement.DeviderSwitchPreference;

class SunlightSwitchListener implements DeviderSwitchPreference.OnDetailClickListener {

    final IrisEnhanceActivity activity;

    SunlightSwitchListener(IrisEnhanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDetailClick() {
        this.activity.sunlightHelper.show(this.activity.context);
    }
}
