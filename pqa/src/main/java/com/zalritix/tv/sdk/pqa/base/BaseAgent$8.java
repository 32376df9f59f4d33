/*
 * Runnable that refreshes the online configuration for the captured app key by calling
 * BaseAgent.updateOnlineConfigs with the stored context.
 */
package com.zalritix.tv.sdk.pqa.base;

import android.content.Context;

final class BaseAgent$8
  implements Runnable
{
  final String appkey;
  final Context context;

  BaseAgent$8(String appkey, Context context)
  {
    this.appkey = appkey;
    this.context = context;
  }

  public void run()
  {
    BaseAgent.updateOnlineConfigs(this.appkey, this.context);
  }
}
