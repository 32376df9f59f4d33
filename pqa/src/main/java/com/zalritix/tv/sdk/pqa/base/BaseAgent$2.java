/*
 * Runnable that passes a user's id, phone, name, login type, success code and app key to
 * BindController.PostBindUser. All of these are captured at construction, so the bind request runs
 * on whatever thread executes this runnable.
 */
package com.zalritix.tv.sdk.pqa.base;

import android.content.Context;

import com.zalritix.tv.sdk.pqa.controller.BindController;

final class BaseAgent$2
  implements Runnable
{
  final Context context;
  final String u_id;
  final String u_phone;
  final String u_name;
  final int login_type;
  final int sucess;
  final String appkey;

  BaseAgent$2(Context context, String u_id, String u_phone, String u_name, int login_type, int sucess, String appkey)
  {
    this.context = context;
    this.u_id = u_id;
    this.u_phone = u_phone;
    this.u_name = u_name;
    this.login_type = login_type;
    this.sucess = sucess;
    this.appkey = appkey;
  }

  public void run()
  {
    BindController.PostBindUser(this.context, this.u_id, this.u_phone, this.u_name, this.login_type, this.sucess, this.appkey);
  }
}
