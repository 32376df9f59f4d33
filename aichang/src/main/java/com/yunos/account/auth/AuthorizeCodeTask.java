/*
 * Task that asks the bound account service for an authorize code for the client's app key; the
 * service replies through mResponse.
 */
package com.yunos.account.auth;

import android.os.Bundle;
import android.os.RemoteException;

import com.yunos.account.auth.AccountAuthClient.IAuthorizeCallback;

class AuthorizeCodeTask
  extends AuthorizeTask
{
  private final Bundle parameters;

  AuthorizeCodeTask(AccountAuthClient client,IAuthorizeCallback paramIAuthorizeCallback, Bundle paramBundle, Bundle parameters)
  {
    super(client, paramIAuthorizeCallback, paramBundle);
      this.client = client;
      this.parameters = parameters;
  }

  public void doWork()
    throws RemoteException
  {
      // Checked again here because the connection can be cleared between the check in run and this
      // call.
      if (client.mAccountInformation == null) {
      throw new NullPointerException("mAccountInformation is null");
    }
        client.mAccountInformation.authorize(client.mAppKey, parameters, mResponse);
    }
    final AccountAuthClient client;
}
