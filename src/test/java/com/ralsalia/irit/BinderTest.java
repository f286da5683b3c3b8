/*
 * Exercises the services' binder interfaces the way a client in another process would, by packing
 * raw Parcel transactions and reading back the int answers, the vendor.miravision. commands
 * written, and what a client callback recorded. Settings writes and broadcasts reach the services
 * only when the main looper is idled, so each change is followed by idle() before its effect is
 * checked. The last test has Robolectric hand the Miravision service's own binder to the setup
 * activity's bindService, then drops that connection. ServiceHost creates each service and
 * destroys it after the test.
 */
package com.ralsalia.irit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.provider.Settings;

import com.ralsalia.irit.controller.FeatureController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BinderTest extends ServiceHost {
    /**
     * Each descriptor is written as the interface token of every transaction, so it must equal the
     * descriptor the receiving Stub checks before it dispatches.
     */
    private static final String CONTROLLER = "com.ralsalia.irit.INEXTVISIONController";
    private static final String CALLBACK = "com.ralsalia.irit.INEXTVISIONControllerCallback";
    private static final String IRIS = "com.ralsalia.irit.IIrisControlService";

    /** A client's callback, living in the client's process. */
    static class NightCallback extends IInextVisionControllerCallback.Stub {
        /**
         * Kept as lists rather than a last value, so the asserts check both the order and the
         * count of the notifications.
         */
        final List<Boolean> nightChanges = new ArrayList<>();
        final List<String> otherChanges = new ArrayList<>();

        @Override
        public void onNightChanged(boolean nightUiEnable) {
            nightChanges.add(nightUiEnable);
        }

        @Override
        public void onSunlightChanged(boolean hasChanged) {
            // The method name is part of the entry, so one list shows which method the Stub chose
            // and the boolean it decoded.
            otherChanges.add("sunlight " + hasChanged);
        }

        @Override
        public void onFeatureChanged(boolean hasChanged) {
            otherChanges.add("feature " + hasChanged);
        }
    }

    /** Sends one transaction as a client would; answers the int result, or -1 when there is none. */
    private static int call(IBinder binder, String descriptor, int code, Object... args) throws RemoteException {
        // Booleans are passed as 1 or 0, which matches how AIDL writes a boolean as an int. Any
        // argument that is not a binder or a String is cast to Integer.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        for (Object arg : args) {
            if (arg instanceof IBinder) {
                data.writeStrongBinder((IBinder) arg);
            } else if (arg instanceof String) {
                data.writeString((String) arg);
            } else {
                data.writeInt((Integer) arg);
            }
        }
        // Flag 0 makes the call two-way, so the Stub fills reply before transact returns.
        binder.transact(code, data, reply, 0);
        // The reply is rewound so reading starts at the header the Stub wrote.
        reply.setDataPosition(0);
        if (reply.dataAvail() == 0) {
            return -1;
        }
        // Consumes the status header the Stub writes first, and rethrows if the service threw. A
        // void method leaves only this header, so the next line then answers -1.
        reply.readException();
        return reply.dataAvail() > 0 ? reply.readInt() : -1;
    }

    @Test
    public void controllerBinderTellsCallbacksAndAnswersFromTheService() throws Exception {
        // onBind with an empty Intent gives the controller binder. createService has already run
        // onCreate.
        IBinder binder = createService(NxtvisionControlService.class).onBind(new Intent());
        NightCallback callback = new NightCallback();
        // Transaction 4 hands over the callback binder. The night changes it receives later show
        // that the service kept it.
        call(binder, CONTROLLER, 4, callback);

        Settings.Secure.putInt(app.getContentResolver(), "night_display_activated", 1);
        idle();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertEquals(1, call(binder, CONTROLLER, 2));
        Settings.Secure.putInt(app.getContentResolver(), "night_display_activated", 0);
        idle();
        // The callback saw exactly one true and then one false, so each setting change is reported
        // once and in order.
        assertEquals(Arrays.asList(true, false), callback.nightChanges);
        // These transactions go straight to the callback's Stub: code 3 with 1 reaches
        // onSunlightChanged(true), and code 1 with 0 reaches onFeatureChanged(false), as the next
        // assert shows.
        call(callback, CALLBACK, 3, 1);
        call(callback, CALLBACK, 1, 0);
        assertEquals(Arrays.asList("sunlight true", "feature false"), callback.otherChanges);

        // Turning iris_report_wallpaper_visibility off makes transaction 6 answer 1.
        Settings.Secure.putInt(app.getContentResolver(), "iris_report_wallpaper_visibility", 0);
        idle();
        assertEquals(1, call(binder, CONTROLLER, 6));

        // The argument of transaction 11 is the inverse of the suspend command: 0 writes "1", and
        // 1 writes "0". Transaction 10 answers 0 while suspended.
        call(binder, CONTROLLER, 11, 0);
        assertEquals("1", command("suspend"));
        assertEquals(0, call(binder, CONTROLLER, 10));
        call(binder, CONTROLLER, 11, 1);
        assertEquals("0", command("suspend"));

        // Worked trace: code 9 with 1 answers ACTIVE|SDR_TO_HDR, and code 8 reads the same back.
        // Code 1 with 1 adds WALLPAPER_VISIBLE. Code 7 with 0 then drops ACTIVE and leaves
        // WALLPAPER_VISIBLE|SDR_TO_HDR.
        int state = call(binder, CONTROLLER, 9, 1);
        assertEquals(NxtvisionControlService.STATE_ACTIVE | NxtvisionControlService.STATE_SDR_TO_HDR, state);
        assertEquals(state, call(binder, CONTROLLER, 8));
        assertEquals(FeatureController.SDR_TO_HDR, call(binder, CONTROLLER, 5) & FeatureController.SDR_TO_HDR);
        assertEquals(state | NxtvisionControlService.STATE_WALLPAPER_VISIBLE, call(binder, CONTROLLER, 1, 1));
        assertEquals(NxtvisionControlService.STATE_WALLPAPER_VISIBLE | NxtvisionControlService.STATE_SDR_TO_HDR, call(binder, CONTROLLER, 7, 0));
    }

    @Test
    public void irisControlAnswersFromTheService() throws Exception {
        IBinder binder = createService(IrisEnhanceService.class).onBind(new Intent());
        call(binder, IRIS, IIrisControlService.Stub.TRANSACTION_closeIris);
        // After closeIris, isIrisOpen answers 0; after openIris, it answers 1.
        assertEquals(0, call(binder, IRIS, IIrisControlService.Stub.TRANSACTION_isIrisOpen));
        call(binder, IRIS, IIrisControlService.Stub.TRANSACTION_openIris);
        assertEquals(1, call(binder, IRIS, IIrisControlService.Stub.TRANSACTION_isIrisOpen));
        assertEquals(0, call(binder, IRIS, IIrisControlService.Stub.TRANSACTION_closeIrisReslut));

        assertEquals(0, call(binder, IRIS, IIrisControlService.Stub.TRANSACTION_isVivid));
        // put idles the looper, so the service has seen vivid_mode before isVivid is asked again.
        put("vivid_mode", true);
        assertEquals(1, call(binder, IRIS, IIrisControlService.Stub.TRANSACTION_isVivid));
        // Only the first call answers 1; a repeated call answers 0.
        assertEquals(1, call(binder, IRIS, IIrisControlService.Stub.TRANSACTION_noticeUserOnFirstViewFullScreenImage));
        assertEquals(0, call(binder, IRIS, IIrisControlService.Stub.TRANSACTION_noticeUserOnFirstViewFullScreenImage));

        put("sdr_to_hdr", true);
        // The status JSON names VIDEO_APP. Status 1 with sdr_to_hdr on gives sdr2hdr "2", and
        // status 0 gives "0".
        String status = "{\"package\":\"" + VIDEO_APP + "\",\"status\":%d}";
        call(binder, IRIS, IIrisControlService.Stub.TRANSACTION_updateSdrOnSwDecodeStatus, String.format(status, 1));
        assertEquals("2", command("sdr2hdr"));
        call(binder, IRIS, IIrisControlService.Stub.TRANSACTION_updateSdrOnSwDecodeStatus, String.format(status, 0));
        assertEquals("0", command("sdr2hdr"));
    }

    /**
     * Polls up to 500 times at 10 ms, about five seconds, because the command may not be written
     * yet when idle() returns. The final assert reports the value last seen.
     */
    private static void waitFor(String expected, String command) throws InterruptedException {
        for (int i = 0; i < 500 && !expected.equals(command(command)); i++) {
            Thread.sleep(10);
        }
        assertEquals(expected, command(command));
    }

    @Test
    public void setupActivityOpensImageEnhancementAndClosesItWhenTheConnectionIsLost() throws Exception {
        ComponentName component = new ComponentName(app, MiravisionEnhanceService.class);
        // Makes bindService for this component deliver the real service's binder, so the activity
        // talks to a working service.
        shadowOf(app).setComponentNameAndServiceForBindService(component,
                createService(MiravisionEnhanceService.class).onBind(new Intent()));
        put("multimedia_enhancement", true);
        Robolectric.buildActivity(BaseCMDsetupActivity.class).setup();
        idle();
        waitFor("1", "image_enhance");

        // This test binds only one connection, so index 0 is the activity's. Calling
        // onServiceDisconnected imitates the service's process dying.
        ServiceConnection connection = shadowOf(app).getBoundServiceConnections().get(0);
        connection.onServiceDisconnected(component);
        waitFor("0", "image_enhance");
    }
}
