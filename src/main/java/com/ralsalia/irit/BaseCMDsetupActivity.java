/*
 * Binds on each resume to one of two enhancement services, chosen by App.isQualcom. When the
 * binding arrives and the saved preference says multimedia enhancement is enabled, it asks the
 * service to turn image enhancement on from a background thread. The binding is released in
 * onStop. If the service disconnects, a background task closes multimedia enhancement through
 * CmdFactory when the preference is still enabled. sp is set in onCreate and read by both the
 * connection callbacks and the tasks.
 */
package com.ralsalia.irit;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.ralsalia.irit.util.CmdFactory;

public class BaseCMDsetupActivity extends Activity {
    protected SharedPreferences sp;

    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast directly to BaseIrisControlImpl, so the bound service must return
            // that object type; any other binder throws ClassCastException here.
            irisControl = (BaseService.BaseIrisControlImpl) service;
            if (irisControl != null) {
                if (IrisEnhanceActivity.isMultimediaEnhancementEnabled(sp)) {
                    // Using the thread pool instead of the default serial executor keeps the
                    // enhance call from queuing behind other AsyncTasks.
                    new CMDAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            new CloseCMDAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    };
    private BaseService.BaseIrisControlImpl irisControl;

    private void bindIrisService() {
        Intent startIntent = null;
        // The two branches differ only in target service class and action string; both use the
        // same connection.
        if (!App.isQualcom) {
            startIntent = new Intent(this, MiravisionEnhanceService.class);
            startIntent.setPackage(getPackageName());
            startIntent.setAction("com.ralsalia.irsi.MIRACONTROL");
            bindService(startIntent, connection, BIND_AUTO_CREATE);
        } else {
            startIntent = new Intent(this, IrisEnhanceService.class);
            startIntent.setPackage(getPackageName());
            startIntent.setAction("com.ralsalia.irsi.CONTROL");
            bindService(startIntent, connection, BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because binding happens in onResume and unbinding in onStop, each return to the
        // foreground binds again. That passes through onServiceConnected and re-triggers
        // enhancement.
        bindIrisService();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // unbindService throws when the connection is not currently bound, and the empty catch
        // swallows that.
        try {
            unbindService(connection);
        } catch (Exception e) {}
    }

    private final class CMDAsyncTask extends AsyncTask<Void, Void, Void> {
        public CMDAsyncTask() {
            super();
        }
        @Override
        protected Void doInBackground(Void... params) {
            // irisControl is read on a worker thread. It is assigned in onServiceConnected before
            // this task is started.
            if (irisControl != null) {
                irisControl.getIrisService().enableImageEnhance();
            }
            return null;
        }
    }
    private final class CloseCMDAsyncTask extends AsyncTask<Void, Void, Void> {
        public CloseCMDAsyncTask() {
            super();
        }
        @Override
        protected Void doInBackground(Void... params) {
            if (IrisEnhanceActivity.isMultimediaEnhancementEnabled(sp)) {
                CmdFactory.getCMDer().closeMultimediaEnhancementInternal();
            }
            return null;
        }
    }

}
