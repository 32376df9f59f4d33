/*
 * Looks up the user nick for a session key through the client's TopSdkService on its own thread.
 * It then posts a TOP_SERVER_RESULT Bundle holding the nick and avatar URI to the client's
 * handler.
 */
package com.yunos.account.auth;

import android.os.Bundle;
import android.text.TextUtils;

import com.yunos.account.auth.AccountAuthClient.ITopCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class UserInfoRunnable
  implements Runnable
{
  private final String sessionKey;
  private final ITopCallback topCallback;
  final AccountAuthClient client;

  UserInfoRunnable(AccountAuthClient client, String sessionKey, ITopCallback callback)
  {
      this.client = client;
      this.sessionKey = sessionKey;
      this.topCallback = callback;
  }

  public void run()
  {
      // With no TopSdkService nothing is posted, so topCallback is not called.
      if(client.mTopSDKService != null){
          String userNick = client.mTopSDKService.getUserNick(sessionKey);
          Bundle resultBundle = new Bundle();
          resultBundle.putInt(AccountAuthClient.AUTHORIZE_WHAT_KEY,AccountAuthClient.TOP_SERVER_RESULT);
          Bundle detailBundle = new Bundle();
          // An empty or null nick still posts, but with an empty detail Bundle.
          if(!TextUtils.isEmpty(userNick)){
              detailBundle.putString("usernick",userNick);
              String uri = "";

              try {
          // The nick is URL-encoded as GBK; if that charset is unavailable, the raw nick is
          // appended instead.
          uri = AccountAuthClient.URI_AVATAR + URLEncoder.encode(userNick, "GBK");
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
          uri = AccountAuthClient.URI_AVATAR + userNick;
        }
              detailBundle.putString("avatar",uri);
          }
          resultBundle.putBundle(AccountAuthClient.TOP_SERVER_RESULT_KEY,detailBundle);

          client.sendTopMessage(topCallback, resultBundle);
  }
    }
}
