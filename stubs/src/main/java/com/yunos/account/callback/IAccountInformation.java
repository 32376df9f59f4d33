package com.yunos.account.callback;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the TV account service's binder interface. No account service runs here, so
 * binding to it never connects; asInterface gives only an in-process implementation, else null.
 */
public interface IAccountInformation extends IInterface {

    void authorize(String appKey, Bundle params, IAccountCallback callback) throws RemoteException;

    void isAuthorized(String appKey, IAccountCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IAccountInformation {
        private static final String DESCRIPTOR = "com.yunos.account.callback.IAccountInformation";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAccountInformation asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IAccountInformation ? (IAccountInformation) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
