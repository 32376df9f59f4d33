/*
 * Runnable that first uploads all stored logs for the app key. It then saves the JSON held by
 * SaveInfo into shared preferences, using the log file name both as the preferences file and as
 * the key.
 */
package com.zalritix.tv.sdk.pqa.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalritix.tv.sdk.pqa.common.CommonUtil;
import com.zalritix.tv.sdk.pqa.common.JsonUtil;
import com.zalritix.tv.sdk.pqa.common.StringUtils;
import com.zalritix.tv.sdk.pqa.dao.SaveInfo;

final class BaseAgent$11
  implements Runnable
{
  final String appkey;
  final Context context;

  BaseAgent$11(String appkey, Context context)
  {
    this.appkey = appkey;
    this.context = context;
  }

  public void run()
  {
    BaseAgent.uploadAllLog(this.appkey, this.context);
    // Mode 0 is Context.MODE_PRIVATE.
    SharedPreferences sharedPreferences = this.context.getSharedPreferences(CommonUtil.getLogFileName(this.context), 0);
    // The write happens only when the JSON is non-null, its text is non-empty and
    // JsonUtil.validate accepts it. Otherwise the preferences stay as they were.
    if ((SaveInfo.getExistJSON() != null) && (!StringUtils.isNullOrEmpty(SaveInfo.getExistJSON().toString())) && (JsonUtil.validate(SaveInfo.getExistJSON().toString())))
    {
      SharedPreferences.Editor editor = sharedPreferences.edit();
      editor.putString(CommonUtil.getLogFileName(this.context), SaveInfo.getExistJSON().toString());
      editor.commit();
    }
  }
}
