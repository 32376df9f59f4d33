package com.yunos.tv.alitvasr;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the TV speech service's binder interface. No such service runs here, so binding to
 * it never connects; asInterface gives only an in-process implementation, else null.
 */
public interface IAliTVASR extends IInterface {

    void setAliTVASREnable(String packageName, boolean enable) throws RemoteException;

    abstract class Stub extends Binder implements IAliTVASR {
        private static final String DESCRIPTOR = "com.yunos.tv.alitvasr.IAliTVASR";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAliTVASR asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IAliTVASR ? (IAliTVASR) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
