/*
 * Checks that the application starts the platform service and that writes to the debug setting
 * reach the static flags.
 */
package com.ralsalia.irit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.provider.Settings;

import com.ralsalia.irit.cct.CctManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Test
    public void startsThePlatformServiceAndFollowsTheDebugSetting() {
        Application app = RuntimeEnvironment.getApplication();
        // Under the test runner, Build.HARDWARE is not "qcom", so the MiraVision service is the
        // one started.
        assertEquals(MiravisionEnhanceService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Cleared first, so the assertion shows that the setting change set it.
        App.debug = false;
        Settings.Secure.putInt(app.getContentResolver(), "iris_openauto_cct_debug", 1024);
        ServiceHost.idle();
        assertTrue(App.debug);
        assertTrue(CctManager.autoCctDebug);

        App.debug = false;
        // Any written value is expected to set App.debug, but only 1024, not 1, is expected to set
        // autoCctDebug.
        Settings.Secure.putInt(app.getContentResolver(), "iris_openauto_cct_debug", 1);
        ServiceHost.idle();
        assertTrue(App.debug);
        assertFalse(CctManager.autoCctDebug);
        App.debug = false;
    }
}
