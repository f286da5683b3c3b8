package com.ralsalia.irit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.UserHandle;
import android.provider.Settings;

import com.android.internal.widget.LockPatternUtils;
import com.ralsalia.irit.readingmode.ReadingmodeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaseServiceTest extends ServiceHost {
    private static final String GALLERY = "com.example.gallery";
    private static final String NOTES = "com.example.notes";
    private MiravisionEnhanceService service;
    private ContentResolver resolver;

    @Before
    public void start() throws Exception {
        service = createService(MiravisionEnhanceService.class);
        resolver = app.getContentResolver();
        install(GALLERY, ApplicationInfo.CATEGORY_IMAGE, "image/*");
    }

    @Test
    public void followsTheForegroundApp() throws Exception {
        foreground(GALLERY);
        // Image enhancement stays off until its preference is on, then follows whether the
        // foreground app views images.
        assertEquals("0", command("image_enhance"));
        put("multimedia_enhancement", true);
        assertEquals("1", command("image_enhance"));
        foreground(NOTES);
        assertEquals("0", command("image_enhance"));
        foreground(GALLERY);
        assertEquals("1", command("image_enhance"));

        put("sdr_to_hdr", true);
        foreground(VIDEO_APP);
        // With the preference on, the video app gets hardware-decoded SDR-to-HDR and processing
        // runs; the camera package then suspends it.
        assertEquals("1", command("sdr2hdr"));
        assertEquals("0", command("suspend"));
        foreground("com.tcl.camera");
        assertEquals("1", command("suspend"));
    }

    @Test
    public void preferencesReachTheirSystemSettings() {
        put("sunlight_display", true);
        // Each preference is expected to land in its system or secure setting as 1.
        assertEquals(1, Settings.System.getInt(resolver, "sunshine_enable_setting", 0));
        put("night_display", true);
        assertEquals(1, Settings.Secure.getInt(resolver, "night_display_activated", 0));
    }

    private void sdrToHdrValue(String value) {
        Settings.Secure.putString(resolver, "iris_video_sdr2hdr", value);
        idle();
    }

    @Test
    public void sdrToHdrValueStartsAndStopsConversion() throws Exception {
        put("sdr_to_hdr", true);
        foreground(VIDEO_APP);
        // The expected command depends on both the written value and what is in front. The video
        // app follows 00 and 01. An ordinary app needs 11 and drops back on 01 or 10. A game stays
        // at 0 even with 11.
        sdrToHdrValue("00");
        assertEquals("0", command("sdr2hdr"));
        sdrToHdrValue("01");
        assertEquals("1", command("sdr2hdr"));

        foreground(NOTES);
        sdrToHdrValue("01");
        assertEquals("0", command("sdr2hdr"));
        sdrToHdrValue("11");
        assertEquals("1", command("sdr2hdr"));
        sdrToHdrValue("10");
        assertEquals("0", command("sdr2hdr"));

        install("com.example.racer", ApplicationInfo.CATEGORY_GAME, null);
        foreground("com.example.racer");
        sdrToHdrValue("11");
        assertEquals("0", command("sdr2hdr"));
    }

    @Test
    public void screenOffResetsTheFeaturesOnlyBehindALockScreen() throws Exception {
        put("multimedia_enhancement", true);
        foreground(GALLERY);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        // With the default lock screen, screen off both suspends processing and clears image
        // enhancement.
        assertTrue(service.isPowerOffScreen());
        assertEquals("1", command("suspend"));
        assertEquals("0", command("image_enhance"));

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        assertFalse(service.isPowerOffScreen());
        // With the lock screen disabled, the service still records the screen as off, but
        // processing and the feature bits are left running.
        new LockPatternUtils(app).setLockScreenDisabled(true, app.getUserId());
        foreground(GALLERY);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertTrue(service.isPowerOffScreen());
        assertEquals("0", command("suspend"));
        assertEquals("1", command("image_enhance"));
    }

    @Test
    public void gamesGetTheSdrToHdrNoticeOncePerPackage() throws Exception {
        install("com.example.racer", ApplicationInfo.CATEGORY_GAME, null);
        app.sendBroadcast(new Intent("com.ralsalia.irit.save_package_as_game").putExtra("package", "com.example.puzzle"));
        idle();
        for (int round = 0; round < 2; round++) {
            foreground("com.example.racer");
            foreground("com.example.puzzle");
            foreground(GALLERY);
        }
        // Two rounds over two games give two toasts, so each game is told once; the puzzle counts
        // as a game only because of the save broadcast.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.game_sdr_to_hdr_notice), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void systemSettingsReachTheService() {
        Settings.System.putInt(resolver, "sunshine_enable_setting", 1);
        // Written for the current user, the same way SettingsObserver reads it.
        Settings.System.putIntForUser(resolver, "TCL_LESS_DIDTUTBING_MODE", 1, UserHandle.USER_CURRENT);
        Settings.System.putInt(resolver, "iris_readingmode", 1);
        Settings.Secure.putInt(resolver, "iris_screen_off_by_psensor", 1);
        idle();
        assertTrue(IrisEnhanceActivity.isSunlightDisplayEnabled(preferences));
        assertTrue(ReadingmodeActivity.isLessDisturbEnabled(preferences));
        assertEquals("1", command("reading_mode"));
        // The proximity-sensor setting at 1 turns the screen off in the service.
        assertTrue(service.isPowerOffScreen());

        Settings.Secure.putInt(resolver, "iris_report_grayscale_status", 1);
        idle();
        // Grayscale 1 pauses processing and 0 resumes it.
        assertEquals("1", command("suspend"));
        Settings.Secure.putInt(resolver, "iris_report_grayscale_status", 0);
        idle();
        assertEquals("0", command("suspend"));
    }
}
