/*
 * Binds return a new BaseIrisControlImpl instead of the parent's shared controller binder.
 */
package com.ralsalia.irit;

import android.content.Intent;
import android.os.IBinder;

/**
 * The service on the Iris chip; it serves IIrisControlService.
 */
public class IrisEnhanceService extends NxtvisionControlService {
    @Override
    public IBinder onBind(Intent intent) {
        return new BaseIrisControlImpl();
    }
}
