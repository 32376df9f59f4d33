/*
 * Runnable that builds a PostObjEvent from the captured values. It hands that object to
 * EventController.postEventInfo together with the shared BaseAgent.handler, the context and the
 * app key.
 */
package com.zalritix.tv.sdk.pqa.base;

import android.content.Context;

import com.zalritix.tv.sdk.pqa.controller.EventController;
import com.zalritix.tv.sdk.pqa.objects.PostObjEvent;

import java.util.HashMap;

final class BaseAgent$5
  implements Runnable
{
  final Context context;
  final String appkey;
  final String event_id;
  final String event_label;
  final int acc;
  final long start_millis;
  final long end_millis;
  final long duration;
  final HashMap event_map;
  final boolean busin;

  BaseAgent$5(Context context, String appkey, String event_id, String event_label, int acc, long start_millis, long end_millis, long duration, HashMap event_map, boolean busin)
  {
    this.context = context;
    this.appkey = appkey;
    this.event_id = event_id;
    this.event_label = event_label;
    this.acc = acc;
    this.start_millis = start_millis;
    this.end_millis = end_millis;
    this.duration = duration;
    this.event_map = event_map;
    this.busin = busin;
  }

  public void run()
  {
    // The count becomes text through string concatenation, so acc 3 becomes "3". The context and
    // app key each go both inside the event object and as separate arguments.
    EventController.postEventInfo(BaseAgent.handler, this.context, new PostObjEvent(this.appkey, this.event_id, this.event_label, acc + "", this.start_millis, this.end_millis, this.duration, this.context, this.event_map, this.busin), this.appkey);
  }
}
