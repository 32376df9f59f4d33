/*
 * Unlike an AIDL-generated Stub, this one has no onTransact, so calls from other processes reach
 * none of these methods.
 */
package com.yunos.account.callback;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the TV account service's callback binder interface.
 */
public interface IAccountCallback extends IInterface {

    void getAuthorizeCode(int code, String authorizeCode, Bundle extras) throws RemoteException;

    void getAuthorizeStatus(boolean authorized) throws RemoteException;

    abstract class Stub extends Binder implements IAccountCallback {
        private static final String DESCRIPTOR = "com.yunos.account.callback.IAccountCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
