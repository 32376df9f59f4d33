/*
 * Runnable that reports a timed event with a count of 1. It uses the BaseAgent.PostEvent overload
 * that takes start, end and duration in milliseconds, along with the label, attribute map and
 * busin flag.
 */
package com.zalritix.tv.sdk.pqa.base;

import android.content.Context;

import java.util.HashMap;

final class BaseAgent$4
  implements Runnable
{
  final String appkey;
  final Context context;
  final String event_id;
  final String event_lable;
  final long event_start_mill;
  final long event_end_mill;
  /**
   * Passed on as given, and nothing here checks it against the two times. For example, start 1000
   * and end 4000 may arrive with any duration value.
   */
  final long event_duration;
  final HashMap event_map;
  final boolean busin;

  BaseAgent$4(String appkey, Context context, String event_id, String event_lable, long event_start_mill, long event_end_mill, long event_duration, HashMap event_map, boolean busin)
  {
    this.appkey = appkey;
    this.context = context;
    this.event_id = event_id;
    this.event_lable = event_lable;
    this.event_start_mill = event_start_mill;
    this.event_end_mill = event_end_mill;
    this.event_duration = event_duration;
    this.event_map = event_map;
    this.busin = busin;
  }

  public void run()
  {
    BaseAgent.PostEvent(this.appkey, this.context, this.event_id, this.event_lable, 1, this.event_start_mill, this.event_end_mill, this.event_duration, this.event_map, this.busin);
  }
}
