/*
 * Binder interface through which changes to multimedia enhancement status and enabled state are
 * pushed to a listener. Stub.asInterface turns a binder into a callback. It returns the in-process
 * object when one is registered under the descriptor, and otherwise a Proxy that marshals each
 * call. Proxy sends every call one-way, and only when transact returns false does it repeat the
 * call on the static sDefaultImpl, if one is set.
 */
package com.ralsalia.irit;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface INEXTVISIONControllerCallback extends IInterface {
    public void onMultimediaEnhancementStatusChange(boolean openStatus) throws RemoteException;
    public void onNxtvisionEnableStateChange(boolean enable) throws RemoteException;

    public static abstract class Stub extends Binder implements INEXTVISIONControllerCallback{
        private static final String DESCRIPTOR = "com.ralsalia.irit.INEXTVISIONControllerCallback";

        public Stub() {
        }

        /**
         * Null in gives null out, so a caller passing no binder gets no callback object.
         */
        public static INEXTVISIONControllerCallback asInterface(IBinder obj) {
            if (obj==null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                // queryLocalInterface is non-null only for an object registered under DESCRIPTOR
                // in this process; anything else, including a remote binder, is wrapped in a
                // Proxy.
                return iin != null && iin instanceof INEXTVISIONControllerCallback?
                        (INEXTVISIONControllerCallback)iin: new Proxy(obj);
            }
        }

        /**
         * sDefaultImpl is null until some code assigns it; while it is null, the Proxy fallback
         * never runs.
         */
        public static INEXTVISIONControllerCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
        private static class Proxy implements INEXTVISIONControllerCallback {
            private IBinder mRemote;
            public static INEXTVISIONControllerCallback sDefaultImpl;

            Proxy(IBinder obj) { mRemote = obj; }

            @Override
            public IBinder asBinder() { return mRemote; }

            @Override
            public void onMultimediaEnhancementStatusChange(boolean openStatus) throws RemoteException {
                // Parcel.obtain takes a pooled parcel, and the finally block recycles it even when
                // transact throws.
                Parcel _data = Parcel.obtain();
                try{
                    // The interface token is what the receiver's enforceInterface checks against
                    // the descriptor.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(openStatus?1:0);
                    // FLAG_ONEWAY with a null reply returns without waiting for the receiver, so
                    // no result or remote exception comes back.
                    boolean _status = mRemote.transact(TRANSACTION_onMultimediaEnhancementStatusChange,
                            _data, null, IBinder.FLAG_ONEWAY );
                    // transact returns false when the call was not handled. Only then, and only
                    // with a default set, is the call replayed locally.
                    if(_status || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().onMultimediaEnhancementStatusChange(openStatus);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onNxtvisionEnableStateChange(boolean enable) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try{
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(enable?1:0);
                    // Same one-way sequence as the status call: a token, then 1 or 0 for enable,
                    // with the default fallback used only when transact returns false.
                    boolean _status = mRemote.transact(TRANSACTION_onNxtvisionEnableStateChange,
                            _data, null, IBinder.FLAG_ONEWAY );
                    if(_status || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().onNxtvisionEnableStateChange(enable);
                } finally {
                    _data.recycle();
                }
            }
        }
    }


    /**
     * These two codes are what Proxy sends; the receiving side must dispatch on the same values.
     */
    static final int TRANSACTION_onMultimediaEnhancementStatusChange = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_onNxtvisionEnableStateChange = (IBinder.FIRST_CALL_TRANSACTION + 1);

}
