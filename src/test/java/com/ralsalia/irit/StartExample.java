/*
 * Starts the app the way the device would and prints what it shows. It takes the service intent
 * the application queued at startup, creates that service and starts it, then opens the main
 * screen. It prints each row's key, title, enabled state and checked state, followed by the
 * display commands that hold a value.
 */
package com.ralsalia.irit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.SystemProperties;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.preference.TwoStatePreference;

import com.ralsalia.irit.stubs.LockSettingsStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: does the host's part (Robolectric creates App from the manifest), creates the service
 * that App started, opens the main screen and prints its rows and the display commands sent.
 * Run with: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        LockSettingsStandIn.register();
        Application app = RuntimeEnvironment.getApplication();
        // Pops the first service intent the application started during its creation.
        Intent started = shadowOf(app).getNextStartedService();
        // The class is resolved by name and checked to be a Service before Robolectric builds it.
        Class<? extends Service> serviceClass = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
        // Flags 0 and start id 1 imitate the first start after onCreate.
        Robolectric.buildService(serviceClass, started).create().startCommand(0, 1);
        System.out.println("service: " + serviceClass.getSimpleName());

        IrisEnhanceActivity activity = Robolectric.buildActivity(IrisEnhanceActivity.class).setup().get();
        PreferenceScreen screen = activity.getPreferenceScreen();
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            Preference row = screen.getPreference(i);
            // Rows without a switch print "-".
            String checked = row instanceof TwoStatePreference ? String.valueOf(((TwoStatePreference) row).isChecked()) : "-";
            System.out.println("row " + row.getKey() + " | " + row.getTitle() + " | enabled=" + row.isEnabled() + " | checked=" + checked);
        }
        // The command prefix depends on App.isQualcom, so the same loop reads either vendor tree.
        String prefix = App.isQualcom ? "vendor.iris." : "vendor.miravision.";
        for (String command : new String[] {"image_enhance", "sdr2hdr", "reading_mode", "suspend", "calibration"}) {
            String value = SystemProperties.get(prefix + command);
            // Properties that are unset read as empty and are left out of the output.
            if (!value.isEmpty()) {
                System.out.println("command " + prefix + command + " = " + value);
            }
        }
    }
}
