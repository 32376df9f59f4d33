/*
 * Resumes the request parked by authorizeAccount once the login broadcast names this package, or
 * reports failure to the parked callback.
 */
package com.yunos.account.auth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

class LoginBroadcastReceiver
  extends BroadcastReceiver
{
      final AccountAuthClient client;
  LoginBroadcastReceiver(AccountAuthClient accountAuthClient)
  {
      client = accountAuthClient;
  }

  public void onReceive(Context paramContext, Intent paramIntent)
  {
    if ("com.aliyun.xiaoyunmi.action.AYUN_LOGIN_BROADCAST".equals(paramIntent.getAction()))
    {
      Bundle extras = paramIntent.getExtras();
      if (extras == null) {
        return;
      }

      String from = extras.getString("from");
        // The package match ignores case; a missing "from" extra gives null, which never matches,
        // so broadcasts for other apps are ignored.
        if(client.mContext.getPackageName().equalsIgnoreCase(from)){
            Boolean loginSuccess = (Boolean)extras.get("aliyun_account_login_success");
            // Success needs the extra set to true and TYIDManager confirming login; if either
            // check fails, control falls through to the error report below.
            if ((loginSuccess != null) && (loginSuccess.booleanValue()) && client.isLogin()) {
                client.getAuthorizeCodeInner(client.mParameters, client.mAuthorizeCallback);
                return;
            }
      // Login did not succeed: report the failure to the pending callback
      Bundle localBundle = new Bundle();
      localBundle.putInt(AccountAuthClient.AUTHORIZE_WHAT_KEY, AccountAuthClient.AUTHORIZE_END);
      localBundle.putInt("authorize_msg", -1007);
      client.sendAuthorizeMessage(this.client.mAuthorizeCallback, localBundle);
      }
    }
  }
}
