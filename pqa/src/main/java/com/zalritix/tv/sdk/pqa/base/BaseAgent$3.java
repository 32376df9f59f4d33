/*
 * Runnable that reports one event through the BaseAgent.PostEvent overload that takes no start,
 * end or duration. It passes the captured app key, context, id, label, attribute map and busin
 * flag, with the count fixed at 1.
 */
package com.zalritix.tv.sdk.pqa.base;

import android.content.Context;

import java.util.HashMap;

final class BaseAgent$3
  implements Runnable
{
  final String appkey;
  final Context context;
  final String event_id;
  final String event_lable;
  final HashMap event_map;
  final boolean busin;

  BaseAgent$3(String appkey, Context context, String event_id, String event_lable, HashMap event_map, boolean busin)
  {
    this.appkey = appkey;
    this.context = context;
    this.event_id = event_id;
    this.event_lable = event_lable;
    this.event_map = event_map;
    this.busin = busin;
  }

  public void run()
  {
    BaseAgent.PostEvent(this.appkey, this.context, this.event_id, this.event_lable, 1, this.event_map, this.busin);
  }
}
