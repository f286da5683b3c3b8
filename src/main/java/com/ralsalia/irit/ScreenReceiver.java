/*
 * Maps each broadcast action to one service call and ignores any other action; only the
 * save-as-game branch reads an extra.
 */
package com.ralsalia.irit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * Hands the screen, boot, sunshine and save-as-game broadcasts to the service.
 */
class ScreenReceiver extends BroadcastReceiver {

    final BaseService service;

    ScreenReceiver(BaseService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            service.onScreenOff();
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            service.onScreenOn();
        } else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            service.updateSdrToHdrFromSettings();
        } else if ("com.ralsalia.irit.sunshine_enable_setting".equals(action)) {
            // The broadcast carries no value; the state is read from the system setting, where 1
            // means on and anything else, or a missing setting, means off.
            service.setSunlightDisplay(Settings.System.getInt(service.getContentResolver(), "sunshine_enable_setting", 0) == 1);
        } else if ("com.ralsalia.irit.save_package_as_game".equals(action)) {
            // From then on, AppUtils.isPackageOfType counts the saved package as a game.
            service.appUtils.saveAsGame(intent.getStringExtra("package"));
        }
    }
}
