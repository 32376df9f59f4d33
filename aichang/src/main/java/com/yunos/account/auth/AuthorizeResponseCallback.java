/*
 * Binder callback handed to the account service. Each reply is packed into a result Bundle
 * carrying the "what" value that AuthorizeResultHandler routes on, and that Bundle then completes
 * the owning task.
 */
package com.yunos.account.auth;

import android.os.Bundle;

import com.yunos.account.callback.IAccountCallback;

class AuthorizeResponseCallback
  extends IAccountCallback.Stub
{
    final AuthorizeTask task;
    AuthorizeResponseCallback(AuthorizeTask authorizeTask){
        this.task = authorizeTask;
}

    @Override
  public void getAuthorizeCode(int paramInt, String paramString, Bundle paramBundle)
    {

    Bundle localBundle = new Bundle();
      localBundle.putInt(AccountAuthClient.AUTHORIZE_WHAT_KEY, AccountAuthClient.AUTHORIZE_END);
    localBundle.putInt(AccountAuthClient.AUTHORIZE_MESSAGE_KEY, paramInt);
    localBundle.putString(AccountAuthClient.AUTHORIZE_CODE_KEY, paramString);
    localBundle.putBundle(AccountAuthClient.AUTHORIZE_OTHER_KEY, paramBundle);
        // May run on a binder thread; set completes the FutureTask, whose done() posts this Bundle
        // to the client's handler.
        task.set(localBundle);
  }

    @Override
  public void getAuthorizeStatus(boolean status)
  {
    Bundle localBundle = new Bundle();
    localBundle.putInt(AccountAuthClient.AUTHORIZE_WHAT_KEY, AccountAuthClient.AUTHORIZE_STATUS);
    localBundle.putBoolean(AccountAuthClient.AUTHORIZE_STATUS_KEY, status);
    task.set(localBundle);
  }
}
