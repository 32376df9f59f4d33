/*
 * Keeps the client's mAccountInformation in step with the service binding: it is set to the
 * IAccountInformation proxy when the service connects and cleared when it disconnects.
 */
package com.yunos.account.auth;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.yunos.account.callback.IAccountInformation;

class AccountServiceConnection
  implements ServiceConnection
{
  AccountServiceConnection(AccountAuthClient paramAccountAuthClient)
  {
    this.client = paramAccountAuthClient;
  }

  public void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder)
  {
    Log.d(AccountAuthClient.TAG, "service connected");
    // Pool threads read this field, and the asInterface proxy lets them call the service through
    // the binder.
    this.client.mAccountInformation = IAccountInformation.Stub.asInterface(paramIBinder);
  }

  public void onServiceDisconnected(ComponentName paramComponentName)
  {
    Log.d(AccountAuthClient.TAG, "service disconnected");
    this.client.mAccountInformation = null;
  }
  final AccountAuthClient client;
}
