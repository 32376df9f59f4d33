/*
 * Task that asks the bound account service whether the client's app key is authorized; the reply
 * arrives as an AUTHORIZE_STATUS Bundle via mResponse.
 */
package com.yunos.account.auth;

import android.os.Bundle;
import android.os.RemoteException;

import com.yunos.account.auth.AccountAuthClient.IAuthorizeCallback;

class IsAuthorizedTask
  extends AuthorizeTask
{
  IsAuthorizedTask(AccountAuthClient client, IAuthorizeCallback paramIAuthorizeCallback, Bundle paramBundle)
  {
    super(client, paramIAuthorizeCallback, paramBundle);
      this.client = client;
  }

  public void doWork()
    throws RemoteException
  {
      // Checked again because the connection may drop after the check in run.
      if (client.mAccountInformation == null) {
      throw new NullPointerException("mAccountInformation is null");
    }
      client.mAccountInformation.isAuthorized(client.mAppKey, mResponse);
    }
  final private AccountAuthClient client;
    }
