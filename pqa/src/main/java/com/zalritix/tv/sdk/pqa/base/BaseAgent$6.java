/*
 * Runnable that calls BaseAgent.postOnPauseInfo with the captured app key and context, passing
 * null for both remaining arguments.
 */
package com.zalritix.tv.sdk.pqa.base;

import android.content.Context;

final class BaseAgent$6
  implements Runnable
{
  final String appkey;
  final Context context;

  BaseAgent$6(String appkey, Context context)
  {
    this.appkey = appkey;
    this.context = context;
  }

  public void run()
  {
    BaseAgent.postOnPauseInfo(this.appkey, this.context, null, null);
  }
}
