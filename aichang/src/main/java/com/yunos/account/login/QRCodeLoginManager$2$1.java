/*
 * Interprets one token poll result. Code 10006 resets the manager's retry counter and hands the
 * token to loginByBarCode. Any code other than 10000 or 10001 waits two seconds and asks for a new
 * QR image. More than twelve polls without a reset also wait, refresh and zero the counter. Every
 * code except success then goes to the callback with its message.
 */
package com.yunos.account.login;

import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import com.aliyun.ams.tyid.TYIDException;
import com.aliyun.ams.tyid.TYIDManagerCallback;
import com.aliyun.ams.tyid.TYIDManagerFuture;

import java.io.IOException;

class QRCodeLoginManager$2$1
  implements TYIDManagerCallback<Bundle>
{
  final QRCodeLoginManager$2 task;
  private final QRCodeLoginCallback qrCodeResult;
  private final ImageView imageView;
  
  QRCodeLoginManager$2$1(QRCodeLoginManager$2 task, QRCodeLoginCallback qrCodeResult, ImageView imageView)
  {
    this.task = task;
    this.qrCodeResult = qrCodeResult;
    this.imageView = imageView;
  }
  
  public void run(TYIDManagerFuture<Bundle> future)
  {
    try
    {
      Bundle result = future.getResult();
      // Becomes the empty string when missing; the comparisons below match it case-insensitively
      // against the string codes of QRCodeLoginStatus.
      String str = result.getString("code", "");
      if (str.equalsIgnoreCase(QRCodeLoginStatus.LOGIN_SUCCESS.getCode()))
      {
        this.task.manager.reTryTimes = 0;
        String token = result.getString("token");
        Log.d("QRCodeLoginManager", "yunosGetQrCodeToken success, code =" + str);
        this.task.manager.loginByBarCode(token, this.qrCodeResult);
        return;
      }
      Log.d("QRCodeLoginManager", "yunosGetQrCodeToken get other code = " + str);
      // Any state other than "scanned" or "started" means the QR code has to be replaced
      if ((!str.equalsIgnoreCase(QRCodeLoginStatus.LOGIN_SCAN_SUCCESS.getCode())) && (!str.equalsIgnoreCase(QRCodeLoginStatus.LOGIN_START.getCode())))
      {
        Thread.sleep(2000L);
        this.task.manager.refreshQRCodeImage(this.imageView, this.qrCodeResult);
      }
      // The counter grows once per poll in QRCodeLoginManager$2.run, so this is true after 13
      // polls without success. It is checked independently of the state test above, so one result
      // can trigger both refreshes.
      if (this.task.manager.reTryTimes > 12)
      {
        Thread.sleep(2000L);
        this.task.manager.refreshQRCodeImage(this.imageView, this.qrCodeResult);
        this.task.manager.reTryTimes = 0;
      }
      this.qrCodeResult.onQRCodeLoginResult(Integer.parseInt(str), QRCodeLoginStatus.getMessage(Integer.parseInt(str)));
    }
    catch (TYIDException e)
    {
      e.printStackTrace();
      return;
    }
    catch (IOException e)
    {
      e.printStackTrace();
      return;
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
    }
  }
}
