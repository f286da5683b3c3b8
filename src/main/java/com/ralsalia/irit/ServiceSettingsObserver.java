/*
 * Forwards night display setting changes to the service's controller binder. The flag sent
 * reflects the screen rather than the setting: false while the service reports the screen powered
 * off, true otherwise, whatever the new value is. Nothing is sent while controllerBinder is null.
 */
package com.ralsalia.irit;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

class ServiceSettingsObserver extends ContentObserver {

    final NxtvisionControlService service;

    ServiceSettingsObserver(NxtvisionControlService service, Handler handler) {
        super(handler);
        this.service = service;
    }

    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        String key = uri == null ? null : uri.getLastPathSegment();

        if (key != null && key.equals("night_display_activated")) {
            if (this.service.isPowerOffScreen()) {
                if (this.service.controllerBinder == null) {
                    return;
                }

                this.service.controllerBinder.notifyNightChanged(false);
            } else {
                if (this.service.controllerBinder == null) {
                    return;
                }

                this.service.controllerBinder.notifyNightChanged(true);
            }
        }

    }
}
