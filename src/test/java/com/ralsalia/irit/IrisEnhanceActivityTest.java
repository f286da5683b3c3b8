/*
 * Drives the main preferences screen as a user would, then checks which rows are enabled and which
 * are checked. It clicks rows by position, draws a row's view to read its switch, and changes the
 * night display setting directly. indexOf turns keys into list positions, because both the
 * screen's item click and the adapter work by position. ServiceHost.idle() runs the observers and
 * click handlers that were queued on the main looper; no service is created here.
 */
package com.ralsalia.irit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.preference.TwoStatePreference;
import android.provider.Settings;
import android.view.View;
import android.widget.Switch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IrisEnhanceActivityTest {
    /**
     * Rows that must stay enabled while a conflicting mode is on.
     */
    private static final List<String> ALWAYS_ENABLED = Arrays.asList("reading_mode_always_enable", "night_display", "sunlight_display");
    private IrisEnhanceActivity activity;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(IrisEnhanceActivity.class).setup().get();
    }

    /**
     * An unknown key fails the test with an AssertionError carrying that key.
     */
    private int indexOf(String key) {
        PreferenceScreen screen = activity.getPreferenceScreen();
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            if (key.equals(screen.getPreference(i).getKey())) {
                return i;
            }
        }
        throw new AssertionError(key);
    }

    private void click(String key) {
        // The position alone picks the row here; the view is null and the id is 0.
        activity.getPreferenceScreen().onItemClick(activity.getListView(), null, indexOf(key), 0);
        ServiceHost.idle();
    }

    private View bind(String key) {
        // A null convertView makes the adapter build a fresh row, so the switch shows the current
        // state.
        return activity.getListView().getAdapter().getView(indexOf(key), null, activity.getListView());
    }

    private void assertConflictingRowsEnabled(boolean enabled) {
        PreferenceScreen screen = activity.getPreferenceScreen();
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            Preference row = screen.getPreference(i);
            // && binds tighter than ||. With enabled=true, adaptive_light still expects false,
            // since vivid mode is off in these tests; with enabled=false, only the ALWAYS_ENABLED
            // rows expect true.
            boolean expected = ALWAYS_ENABLED.contains(row.getKey()) || enabled && !"adaptive_light".equals(row.getKey());
            // The key is the assert message, so a failure names the row.
            assertEquals(row.getKey(), expected, row.isEnabled());
        }
    }

    @Test
    public void nightDisplayDisablesConflictingRowsAndTicksItsRow() {
        // The secure setting, not a click, drives this path. Idling lets the activity's observer
        // update the rows.
        Settings.Secure.putInt(activity.getContentResolver(), "night_display_activated", 1);
        ServiceHost.idle();
        assertConflictingRowsEnabled(false);
        assertTrue(((TwoStatePreference) activity.findPreference("night_display")).isChecked());

        Settings.Secure.putInt(activity.getContentResolver(), "night_display_activated", 0);
        ServiceHost.idle();
        assertConflictingRowsEnabled(true);
        assertFalse(((TwoStatePreference) activity.findPreference("night_display")).isChecked());
    }

    @Test
    public void readingModeDisablesConflictingRows() {
        // A second click toggles reading mode off again.
        click("reading_mode_always_enable");
        assertConflictingRowsEnabled(false);
        click("reading_mode_always_enable");
        assertConflictingRowsEnabled(true);
    }

    @Test
    public void adaptiveLightIsDrawnOffUnlessVividModeIsOn() {
        TwoStatePreference adaptiveLight = (TwoStatePreference) activity.findPreference("adaptive_light");
        // The preference stays checked while disabled, yet its drawn switch shows off. After vivid
        // mode enables it, the drawn switch shows on, so the stored state was kept.
        adaptiveLight.setChecked(true);
        activity.disableConflictingPrefs();
        assertFalse(adaptiveLight.isEnabled());
        assertFalse(((Switch) bind("adaptive_light").findViewById(android.R.id.switch_widget)).isChecked());

        click("vivid_mode");
        assertTrue(adaptiveLight.isEnabled());
        assertTrue(((Switch) bind("adaptive_light").findViewById(android.R.id.switch_widget)).isChecked());
    }

    @Test
    public void dividedRowsOpenTheirDetailsAndTheirSwitchToggles() {
        // Clicking the body of this row opens the system night display settings and leaves the
        // switch unchecked.
        click("night_display");
        assertEquals("android.settings.NIGHT_DISPLAY_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(((TwoStatePreference) activity.findPreference("night_display")).isChecked());

        click("sunlight_display");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.sunlight_display_explained), shadowOf(dialog).getMessage().toString());

        // Only the switch widget toggles the stored sunlight preference; the row click showed the
        // explanation dialog.
        bind("sunlight_display").findViewById(android.R.id.switch_widget).performClick();
        assertTrue(IrisEnhanceActivity.isSunlightDisplayEnabled(activity.getPreferenceManager().getSharedPreferences()));
    }
}
