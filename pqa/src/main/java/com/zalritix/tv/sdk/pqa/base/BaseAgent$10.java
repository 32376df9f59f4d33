/*
 * Runnable that passes the captured init flag, app key and context to BaseAgent.postClientDatas.
 * The karaoke value comes from MobConstants when the runnable runs, not when it is built.
 */
package com.zalritix.tv.sdk.pqa.base;

import android.content.Context;

import com.zalritix.tv.sdk.pqa.common.MobConstants;

final class BaseAgent$10
  implements Runnable
{
  final boolean init;
  final String appkey;
  final Context context;

  BaseAgent$10(boolean init, String appkey, Context context)
  {
    this.init = init;
    this.appkey = appkey;
    this.context = context;
  }

  public void run()
  {
    BaseAgent.postClientDatas(this.init, this.appkey, this.context, MobConstants.karaoke);
  }
}
