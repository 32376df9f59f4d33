/*
 * A pager that wraps left/right key navigation from the first page to the last and back. Key-downs
 * are throttled to one per 600 ms, using a static timestamp shared by every instance. While the
 * pager is disabled, horizontal keys are swallowed and only notify an optional listener.
 */
package com.iflytek.aichang.tv.widget;

import android.content.Context;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;

public class MyLoopViewPager
  extends ViewPager
{
  private static long lastKeyTime = 0L;
  OnKeyClickListener keyListener;
  
  public MyLoopViewPager(Context context)
  {
    super(context);
  }
  
  public MyLoopViewPager(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  public void setIOnKeyClickListener(OnKeyClickListener listener)
  {
    this.keyListener = listener;
  }
  
  public boolean dispatchKeyEvent(KeyEvent event)
  {
    if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) || (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT)) {
      if (!isEnabled())
      {
        if (this.keyListener != null) {
          this.keyListener.onKeyClick();
        }
        return true;
      }
      if (event.getAction() == KeyEvent.ACTION_DOWN)
      {
        // Key-downs within 600 ms of the last accepted one are consumed and ignored, so holding a
        // key cannot flip pages quickly.
        if (!isIntervalElapsed(600)) {
          return true;
        }
        // Wrap around between the first and the last page
        if (getChildCount() > 1)
        {
          int max = getAdapter().getCount();
          if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) && (getCurrentItem() == 0))
          {
            setCurrentItem(max - 1, false);
            // Returns false after the jump, so the key is reported unhandled and the pager's own
            // step does not also run.
            return false;
          }
          if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) && (getCurrentItem() == max - 1))
          {
            setCurrentItem(0, false);
            return false;
          }
        }
      }
    }
    return super.dispatchKeyEvent(event);
  }
  
  /**
   * Only an accepted call moves the timestamp, so a rejected call does not extend the wait.
   * Example: accepted at 1000, a call at 1500 is rejected, and one at 1601 passes because 601 >
   * 600.
   */
  public static boolean isIntervalElapsed(int millseconds)
  {
    long now = SystemClock.elapsedRealtime();
    boolean ret = now - lastKeyTime > millseconds;
    if (ret) {
      lastKeyTime = now;
    }
    return ret;
  }
}
