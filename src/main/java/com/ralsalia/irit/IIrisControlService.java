/*
 * Binder interface for a service that opens and closes iris, reports its state and mode, forwards
 * a decode status string and runs calibration tests. Stub is the receiving side: a subclass
 * implements the eleven abstract methods. onTransact turns each incoming code into one call,
 * reading arguments from data in the order they were written. It then writes an exception header
 * and any result to reply. Codes are FIRST_CALL_TRANSACTION plus 0 through 10 and must match
 * whatever sends them; unknown codes go to Binder.onTransact.
 */
package com.ralsalia.irit;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IIrisControlService extends IInterface {

    public abstract static class Stub extends Binder implements IIrisControlService {

        public Stub() {
            // Registers this object under the same descriptor string that every case later checks
            // with enforceInterface. This lets an in-process queryLocalInterface return the object
            // itself.
            this.attachInterface(this, "com.ralsalia.irit.IIrisControlService");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply,
                                  int flags) throws RemoteException {
            switch (code) {
                // The descriptor query skips the token check; it simply reports which interface
                // this binder implements.
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.ralsalia.irit.IIrisControlService");
                    return true;
                }
                case TRANSACTION_openIris: {
                    // enforceInterface reads the caller's interface token and throws
                    // SecurityException on a mismatch. This also moves data past the token, so
                    // later reads start at the first argument.
                    data.enforceInterface("com.ralsalia.irit.IIrisControlService");
                    this.openIris();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_closeIris: {
                    data.enforceInterface("com.ralsalia.irit.IIrisControlService");
                    this.closeIris();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isIrisOpen: {
                    data.enforceInterface("com.ralsalia.irit.IIrisControlService");
                    boolean _result = this.isIrisOpen();
                    reply.writeNoException();
                    // Booleans travel as ints, 1 for true and 0 for false, so the caller must
                    // decode the result by comparing it with zero.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_updateSdrOnSwDecodeStatus: {
                    data.enforceInterface("com.ralsalia.irit.IIrisControlService");
                    // A single string argument is read and handed to the method as is.
                    this.updateSdrToHdrOnSwDecodeStatus(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_calibrationTest: {
                    data.enforceInterface("com.ralsalia.irit.IIrisControlService");
                    // Any nonzero int counts as true, so a sender writing 2 still produces
                    // calibrationTest(true).
                    this.calibrationTest(0 != data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_calibrationTestV1: {
                    data.enforceInterface("com.ralsalia.irit.IIrisControlService");
                    // Unlike calibrationTest, the int is passed through unchanged rather than
                    // collapsed to a boolean.
                    this.calibrationTestV1(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isVivid: {
                    data.enforceInterface("com.ralsalia.irit.IIrisControlService");
                    boolean _result = this.isVivid();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_getCurrentMode: {
                    data.enforceInterface("com.ralsalia.irit.IIrisControlService");
                    int _result = this.getCurrentMode();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_openIrisReslut: {
                    data.enforceInterface("com.ralsalia.irit.IIrisControlService");
                    int _result = this.openIrisReslut();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_closeIrisReslut: {
                    data.enforceInterface("com.ralsalia.irit.IIrisControlService");
                    int _result = this.closeIrisReslut();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_noticeUserOnFirstViewFullScreenImage: {
                    data.enforceInterface("com.ralsalia.irit.IIrisControlService");
                    boolean _result = this.noticeUserOnFirstViewFullScreenImage();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
            }
            // Codes not listed above fall back to Binder, which handles the standard system codes
            // and returns false for the rest.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Each code is its method's position: getCurrentMode, for example, is
         * FIRST_CALL_TRANSACTION + 7, which is 8 because FIRST_CALL_TRANSACTION is 1. Renumbering
         * these breaks any sender using the old values.
         */
        static final int TRANSACTION_openIris = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_closeIris = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_isIrisOpen = (IBinder.FIRST_CALL_TRANSACTION + 2);
        /**
         * The constant's name differs from the method it dispatches to,
         * updateSdrToHdrOnSwDecodeStatus.
         */
        static final int TRANSACTION_updateSdrOnSwDecodeStatus = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_calibrationTest = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_calibrationTestV1 = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_isVivid = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_getCurrentMode = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_openIrisReslut = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_closeIrisReslut = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_noticeUserOnFirstViewFullScreenImage = (IBinder.FIRST_CALL_TRANSACTION + 10);

    }

    void openIris() throws RemoteException;

    void closeIris() throws RemoteException;

    boolean isIrisOpen() throws RemoteException;

    void updateSdrToHdrOnSwDecodeStatus(String json) throws RemoteException;

    void calibrationTest(boolean flag) throws RemoteException;

    void calibrationTestV1(int flag) throws RemoteException;

    boolean isVivid() throws RemoteException;

    int getCurrentMode() throws RemoteException;

    int openIrisReslut() throws RemoteException;

    int closeIrisReslut() throws RemoteException;

    boolean noticeUserOnFirstViewFullScreenImage() throws RemoteException;
}
