/*
 * Binder interface for controlling multimedia enhancement: switching it on or off, querying its
 * open state and enabled value, and registering status callbacks. Stub dispatches incoming calls
 * by the literal codes 1 to 6, in the order the methods are declared. Callback arguments arrive as
 * binders and are converted through INEXTVISIONControllerCallback.Stub.asInterface before reaching
 * the implementation.
 */
package com.ralsalia.irit;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface INEXTVISIONController extends IInterface{
    public int controlMultimediaEnhancement(boolean open) throws RemoteException;
    public boolean isMultimediaEnhancementOpen() throws RemoteException;
    public void addNexvisionStatusListener(INEXTVISIONControllerCallback callback) throws RemoteException;
    public void removeStatusListener(INEXTVISIONControllerCallback callback) throws RemoteException;
    public int isNxtvisionEnable() throws RemoteException;
    public boolean noticeUserOnFirstViewFullScreenImage() throws RemoteException;

    public static abstract class Stub extends Binder implements INEXTVISIONController{
        public Stub() {
            // Registers this object under the descriptor, so in-process lookups by that string
            // return the object itself.
            this.attachInterface(this,"com.ralsalia.irit.INEXTVISIONController");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface("com.ralsalia.irit.INEXTVISIONController");
                    // Any nonzero int means open; the method's int result is written back
                    // unchanged.
                    int controlResult = controlMultimediaEnhancement(0 != data.readInt());
                    reply.writeNoException();
                    reply.writeInt(controlResult);
                    return true;
                case 2:
                    data.enforceInterface("com.ralsalia.irit.INEXTVISIONController");
                    boolean open = isMultimediaEnhancementOpen();
                    reply.writeNoException();
                    // true is sent as 1 and false as 0.
                    reply.writeInt(open ? 1 : 0);
                    return true;
                case 3:
                    data.enforceInterface("com.ralsalia.irit.INEXTVISIONController");
                    // A null binder reaches the implementation as a null callback; any other
                    // binder is turned into a callback object by asInterface.
                    addNexvisionStatusListener(INEXTVISIONControllerCallback.Stub.asInterface(data.readStrongBinder()));
                    return true;
                case 4:
                    data.enforceInterface("com.ralsalia.irit.INEXTVISIONController");
                    removeStatusListener(INEXTVISIONControllerCallback.Stub.asInterface(data.readStrongBinder()));
                    return true;
                case 5:
                    data.enforceInterface("com.ralsalia.irit.INEXTVISIONController");
                    int enable = isNxtvisionEnable();
                    reply.writeNoException();
                    reply.writeInt(enable);
                    return true;
                case 6:
                    data.enforceInterface("com.ralsalia.irit.INEXTVISIONController");
                    boolean first = noticeUserOnFirstViewFullScreenImage();
                    reply.writeNoException();
                    reply.writeInt(first ? 1 : 0);
                    return true;
                // This case comes after the numbered ones, but that changes nothing because a
                // switch matches by value, not by position.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.ralsalia.irit.INEXTVISIONController");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

}
