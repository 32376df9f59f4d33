/*
 * Runs on the client's AccountThread and turns result Bundles into callback calls, casting
 * Message.obj to the callback type that matches the Bundle's "what" value.
 */
package com.yunos.account.auth;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.yunos.account.auth.AccountAuthClient.IAuthorizeCallback;
import com.yunos.account.auth.AccountAuthClient.ITopCallback;

class AuthorizeResultHandler
  extends Handler
{
    final AccountAuthClient client;

  AuthorizeResultHandler(AccountAuthClient client,Looper paramLooper)
  {
    super(paramLooper);
      this.client = client;
  }

  public void handleMessage(Message paramMessage)
  {
    super.handleMessage(paramMessage);
    Bundle localBundle = paramMessage.getData();
    Log.d(AccountAuthClient.TAG, "handleMessage bundle:" + localBundle);
    if(localBundle == null) return;
    // A missing "what" entry reads as 0, which matches no branch, so such a message is ignored.
    int whatType = localBundle.getInt(AccountAuthClient.AUTHORIZE_WHAT_KEY);

    // Example: the failed-login Bundle (what 1000, authorize_msg -1007, no code or extras) leads
    // to onAuthorizeEnd(-1007, null, null).
    if(whatType == AccountAuthClient.AUTHORIZE_END){
    String authorizeCode = localBundle.getString(AccountAuthClient.AUTHORIZE_CODE_KEY);
    int resultCode = localBundle.getInt(AccountAuthClient.AUTHORIZE_MESSAGE_KEY);
    Bundle extraBundle = localBundle.getBundle(AccountAuthClient.AUTHORIZE_OTHER_KEY);

    IAuthorizeCallback callback = (IAuthorizeCallback)paramMessage.obj;

    if (callback != null) {
        callback.onAuthorizeEnd(resultCode, authorizeCode, extraBundle);
    }
    }else if(whatType == AccountAuthClient.AUTHORIZE_STATUS){
        IAuthorizeCallback callback = (IAuthorizeCallback)paramMessage.obj;
        if (callback != null) {
            // Status Bundles without a status entry, such as those from getErrorBundle, report
            // false.
            callback.onAuthorizeResult(localBundle.getBoolean(AccountAuthClient.AUTHORIZE_STATUS_KEY));
        }
    }else if(whatType == AccountAuthClient.TOP_SERVER_RESULT){
        ITopCallback callback = (ITopCallback)paramMessage.obj;
        if (callback != null) {
            callback.onTopResult(localBundle.getBundle(AccountAuthClient.TOP_SERVER_RESULT_KEY));
        }
    }
  }
}
