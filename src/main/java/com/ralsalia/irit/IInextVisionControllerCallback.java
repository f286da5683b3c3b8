/*
 * Binder interface through which the controller service reports feature, night display and
 * sunlight changes to clients. asInterface returns the local object when the binder lives in this
 * process and otherwise wraps it in Proxy, which sends each event as a one-way transaction
 * carrying a single int flag. Stub receives these on the other side and turns the int back into a
 * boolean before calling the matching method.
 */
package com.ralsalia.irit;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IInextVisionControllerCallback extends IInterface {
    void onSunlightChanged(boolean hasChanged) throws RemoteException;

    void onFeatureChanged(boolean hasChanged) throws RemoteException;

    void onNightChanged(boolean nightUiEnable) throws RemoteException;

    abstract class Stub extends Binder implements IInextVisionControllerCallback {
        private static final String DESCRIPTOR = "com.ralsalia.irit.INEXTVISIONControllerCallback";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Dispatches the codes the Proxy sends: feature 1, night 2 and sunlight 3.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    // Because the senders use one-way calls, nothing is written to reply.
                    this.onFeatureChanged(0 != data.readInt());
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    this.onNightChanged(0 != data.readInt());
                    return true;
                case 3:
                    data.enforceInterface(DESCRIPTOR);
                    this.onSunlightChanged(0 != data.readInt());
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Null in gives null out; the instanceof check keeps a different local interface
         * registered under the same descriptor from being cast.
         */
        public static IInextVisionControllerCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface binder = obj.queryLocalInterface(DESCRIPTOR);
                return binder != null && binder instanceof IInextVisionControllerCallback ? (IInextVisionControllerCallback) binder : new Proxy(obj);
            }
        }

        private static class Proxy implements IInextVisionControllerCallback {
            /**
             * The binder passed to asInterface; asBinder hands it back so the proxy unwraps to the
             * same binder it was built from.
             */
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public void onSunlightChanged(boolean hasChanged) throws RemoteException {
                // The parcel comes from the shared pool and is recycled in finally even when
                // transact throws.
                Parcel obtain = Parcel.obtain();
                try {
                    // The token must come first, since Stub.onTransact checks it before reading
                    // the flag.
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeInt(hasChanged ? 1 : 0);
                    // One-way: no reply parcel is used, and the call returns without waiting for the
                    // receiver.
                    this.remote.transact(3, obtain, null, IBinder.FLAG_ONEWAY);
                } finally {
                    obtain.recycle();
                }
            }

            public void onFeatureChanged(boolean hasChanged) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeInt(hasChanged ? 1 : 0);
                    this.remote.transact(1, obtain, null, IBinder.FLAG_ONEWAY);
                } finally {
                    obtain.recycle();
                }
            }

            public void onNightChanged(boolean nightUiEnable) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeInt(nightUiEnable ? 1 : 0);
                    this.remote.transact(2, obtain, null, IBinder.FLAG_ONEWAY);
                } finally {
                    obtain.recycle();
                }
            }
        }
    }
}
