package com.zalritix.tv.sdk.pqa.base;

import android.content.Context;

import com.zalritix.tv.sdk.pqa.common.MobConstants;

final class BaseAgent$9
  implements Runnable
{
  final String appkey;
  final Context context;

  BaseAgent$9(String appkey, Context context)
  {
    this.appkey = appkey;
    this.context = context;
  }

  /**
   * The delay is read from getSend_cycle() on every run, so a changed cycle applies from the next
   * post.
   */
  public void run()
  {
    BaseAgent.uploadAllLog(this.appkey, this.context);
    // reschedule itself so logs are uploaded once per send cycle
    BaseAgent.handler.postDelayed(this, MobConstants.getSend_cycle());
  }
}
