/*
 * Opens the reading-mode screen through the main screen's reading_mode row, then checks its two
 * rows. Row 1 writes TCL_LESS_DIDTUTBING_MODE for the current user, and row 0 sets the
 * reading_mode command. The Miravision service is created first so that it runs and writes the
 * command.
 */
package com.ralsalia.irit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.UserHandle;
import android.preference.PreferenceScreen;
import android.provider.Settings;

import com.ralsalia.irit.readingmode.ReadingmodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReadingmodeActivityTest extends ServiceHost {
    @Test
    public void opensFromTheMainScreenAndDrivesLessDisturbAndReadingMode() {
        createService(MiravisionEnhanceService.class);
        IrisEnhanceActivity main = Robolectric.buildActivity(IrisEnhanceActivity.class).setup().get();
        PreferenceScreen mainScreen = main.getPreferenceScreen();
        // The row's order is used as its list position, which holds only while order matches
        // position.
        mainScreen.onItemClick(main.getListView(), null, mainScreen.findPreference("reading_mode").getOrder(), 0);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ReadingmodeActivity.class.getName(), opened.getComponent().getClassName());

        ReadingmodeActivity activity = Robolectric.buildActivity(ReadingmodeActivity.class, opened).setup().get();
        PreferenceScreen screen = activity.getPreferenceScreen();
        // Each pass clicks both rows, first turning them on ("1") and then off ("0").
        for (String expected : new String[] {"1", "0"}) {
            screen.onItemClick(activity.getListView(), null, 1, 0);
            idle();
            // The default of -1 tells an unwritten setting apart from 0.
            assertEquals(Integer.parseInt(expected), Settings.System.getIntForUser(app.getContentResolver(), "TCL_LESS_DIDTUTBING_MODE", -1, UserHandle.USER_CURRENT));
            screen.onItemClick(activity.getListView(), null, 0, 0);
            idle();
            assertEquals(expected, command("reading_mode"));
        }
    }
}
