/*
 * Reacts to any change of the settings it observes by switching on debug logging and recomputing
 * CCT debug mode from a secure setting.
 */
package com.ralsalia.irit;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.ralsalia.irit.cct.CctManager;

class AppDebugObserver extends ContentObserver {

    final App app;

    AppDebugObserver(App app, Handler handler) {
        super(handler);
        this.app = app;
    }

    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        Log.w("IRisApp", "iris : opendebug]!");

        // turn on debug logging
        App.debug = true;

        // An absent setting throws and leaves 0, so CctManager.autoCctDebug is set false rather
        // than the handler failing.
        int debugValue = 0;
        try {
            debugValue = Settings.Secure.getInt(app.getContentResolver(), "iris_openauto_cct_debug");
        } catch (Settings.SettingNotFoundException e) {
            ;
        }

        CctManager.autoCctDebug = App.debug && debugValue == 1024;
    }
}
