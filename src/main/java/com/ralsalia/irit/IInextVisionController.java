/*
 * Binder interface for controlling and querying the display feature service, with a server-side
 * Stub. Stub registers itself under the interface descriptor, and onTransact maps transaction
 * codes 1 to 11 onto the interface methods. Each case reads either an int used as a boolean flag
 * or a callback binder, calls the method and, for most codes, writes an exception-free reply
 * followed by an int result. Callers must build their parcels with the same descriptor string and
 * codes.
 */
package com.ralsalia.irit;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IInextVisionController extends IInterface {
    void registerCallback(IInextVisionControllerCallback callback);

    void setActive(boolean active);

    boolean isActive();

    int getMode();

    void unregisterCallback(IInextVisionControllerCallback callback);

    boolean isScreenOff();

    boolean isBlocked();

    int getState();

    int setStateFlag(boolean flag);

    int setWallpaperFlag(boolean flag);

    int setSdrFlag(boolean flag);

    /**
     * Implementations extend Stub and supply the methods; remote calls reach them on binder
     * threads, so they must cope with concurrent use.
     */
    abstract class Stub extends Binder implements IInextVisionController {

        public Stub() {
            // Attaching the descriptor lets a caller in the same process get this object back from
            // queryLocalInterface instead of going through a transaction.
            this.attachInterface(this, "com.ralsalia.irit.INEXTVISIONController");
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    // Every case first checks that the caller wrote the same descriptor token; a
                    // mismatch throws SecurityException before the method runs.
                    data.enforceInterface("com.ralsalia.irit.INEXTVISIONController");
                    // Flags travel as ints and any nonzero value reads as true, so 2 means true
                    // just as 1 does.
                    int wallpaperResult = this.setWallpaperFlag(0 != data.readInt());
                    reply.writeNoException();
                    reply.writeInt(wallpaperResult);
                    return true;
                case 2:
                    data.enforceInterface("com.ralsalia.irit.INEXTVISIONController");
                    boolean screenOff = this.isScreenOff();
                    reply.writeNoException();
                    // Booleans go back as 1 or 0 after the no-exception header.
                    reply.writeInt(screenOff ? 1 : 0);
                    return true;
                case 3:
                    data.enforceInterface("com.ralsalia.irit.INEXTVISIONController");
                    // Codes 3, 4 and 11 write no reply at all, not even the no-exception header,
                    // so a caller must not try to read one.
                    this.unregisterCallback(IInextVisionControllerCallback.Stub.asInterface(data.readStrongBinder()));
                    return true;
                case 4:
                    data.enforceInterface("com.ralsalia.irit.INEXTVISIONController");
                    this.registerCallback(IInextVisionControllerCallback.Stub.asInterface(data.readStrongBinder()));
                    return true;
                case 5:
                    data.enforceInterface("com.ralsalia.irit.INEXTVISIONController");
                    int mode = this.getMode();
                    reply.writeNoException();
                    reply.writeInt(mode);
                    return true;
                case 6:
                    data.enforceInterface("com.ralsalia.irit.INEXTVISIONController");
                    boolean blocked = this.isBlocked();
                    reply.writeNoException();
                    reply.writeInt(blocked ? 1 : 0);
                    return true;
                case 7:
                    data.enforceInterface("com.ralsalia.irit.INEXTVISIONController");
                    int stateResult = this.setStateFlag(0 != data.readInt());
                    reply.writeNoException();
                    reply.writeInt(stateResult);
                    return true;
                case 8:
                    data.enforceInterface("com.ralsalia.irit.INEXTVISIONController");
                    int state = this.getState();
                    reply.writeNoException();
                    reply.writeInt(state);
                    return true;
                case 9:
                    data.enforceInterface("com.ralsalia.irit.INEXTVISIONController");
                    int sdrResult = this.setSdrFlag(0 != data.readInt());
                    reply.writeNoException();
                    reply.writeInt(sdrResult);
                    return true;
                case 10:
                    data.enforceInterface("com.ralsalia.irit.INEXTVISIONController");
                    boolean active = this.isActive();
                    reply.writeNoException();
                    reply.writeInt(active ? 1 : 0);
                    return true;
                case 11:
                    data.enforceInterface("com.ralsalia.irit.INEXTVISIONController");
                    this.setActive(0 != data.readInt());
                    return true;
                // INTERFACE_TRANSACTION answers with the descriptor and reads no interface token.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.ralsalia.irit.INEXTVISIONController");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
