/*
 * Runnable that does the SDK start-up work once. It skips everything when the current process name
 * contains the ignored fragment. The first run that finds first_flag empty stores karaoke, marks
 * the flag, creates a session id and refreshes online config. Unless shutdown is set, it then
 * posts client data and may install the crash handler.
 */
package com.zalritix.tv.sdk.pqa.base;

import android.content.Context;

import com.zalritix.tv.sdk.pqa.common.CommonUtil;
import com.zalritix.tv.sdk.pqa.common.CrashInfoHandler;
import com.zalritix.tv.sdk.pqa.common.MobConstants;
import com.zalritix.tv.sdk.pqa.common.StringUtils;

final class BaseAgent$1
  implements Runnable
{
  final String ignore_porcess;
  final Context context;
  final int karaoke;
  final String appkey;
  final int sdk_device;

  BaseAgent$1(String ignore_porcess, Context context, int karaoke, String appkey, int sdk_device)
  {
    this.ignore_porcess = ignore_porcess;
    this.context = context;
    this.karaoke = karaoke;
    this.appkey = appkey;
    this.sdk_device = sdk_device;
  }

  public void run()
  {
    synchronized (BaseAgent.first_flag)
    {
      // A null or empty fragment turns the process filter off. Otherwise a fragment such as
      // ":push" inside a process name such as "app:push" ends the run before any start-up work.
      if (!StringUtils.isNullOrEmpty(this.ignore_porcess))
      {
        String str = CommonUtil.getCurProcessName(this.context);
        if ((!StringUtils.isNullOrEmpty(str)) && (str.contains(this.ignore_porcess)))
        {
          return;
        }
      }
      // first_flag becomes "1" just below, so later runs skip this whole block.
      if (BaseAgent.first_flag.equals(""))
      {
        MobConstants.karaoke = this.karaoke;
        BaseAgent.first_flag = "1";
        BaseAgent.create_id = BaseAgent.generateSeesion(true, this.appkey, this.context);
        BaseAgent.updateOnlineConfig(this.appkey, this.context);
        // shutdown is read only after updateOnlineConfig has run.
        if (!MobConstants.shutdown)
        {
          MobConstants.SDK_DEVICE = this.sdk_device;
          BaseAgent.postClientData(true, this.appkey, this.context);
          if (MobConstants.onError) {
            CrashInfoHandler.getInstance().init(this.context, this.appkey);
            Thread.setDefaultUncaughtExceptionHandler(CrashInfoHandler.getInstance());
          }
        }
      }
      return;
    }
  }
}
