/*
 * Runnable that passes a page id, its start and end times and the is_duration flag, along with the
 * app key and context, to BaseAgent.PostOnPage.
 */
package com.zalritix.tv.sdk.pqa.base;

import android.content.Context;

final class BaseAgent$7
  implements Runnable
{
  final String appkey;
  final Context context;
  final String page_id;
  /**
   * Boxed Long, so the start and end times may be null and reach PostOnPage unchanged.
   */
  final Long start_mill;
  final Long end_mill;
  final boolean is_duration;

  BaseAgent$7(String appkey, Context context, String page_id, Long start_mill, Long end_mill, boolean is_duration)
  {
    this.appkey = appkey;
    this.context = context;
    this.page_id = page_id;
    this.start_mill = start_mill;
    this.end_mill = end_mill;
    this.is_duration = is_duration;
  }

  public void run()
  {
    BaseAgent.PostOnPage(this.appkey, this.context, this.page_id, this.start_mill, this.end_mill, this.is_duration);
  }
}
