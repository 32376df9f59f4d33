/*
 * Handles the result of a QR code request. When the Bundle reports success, it copies the image
 * url and the t and at values into shared fields of the owning QRCodeLoginManager. It then passes
 * the url to showRand for the ImageView and starts token polling through getQrToken with those
 * values.
 */
package com.yunos.account.login;

import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import com.aliyun.ams.tyid.TYIDException;
import com.aliyun.ams.tyid.TYIDManagerCallback;
import com.aliyun.ams.tyid.TYIDManagerFuture;

import java.io.IOException;

class QRCodeLoginManager$1
  implements TYIDManagerCallback<Bundle>
{
  final QRCodeLoginManager manager;
  private final ImageView imageView;
  private final QRCodeLoginCallback qrCodeResult;
  
  QRCodeLoginManager$1(QRCodeLoginManager manager, ImageView imageView, QRCodeLoginCallback qrCodeResult)
  {
    this.manager = manager;
    this.imageView = imageView;
    this.qrCodeResult = qrCodeResult;
  }
  
  public void run(TYIDManagerFuture<Bundle> future)
  {
    try
    {
      Bundle result = future.getResult();
      // A missing or false success flag ends the call without notifying the callback.
      if (result.getBoolean("success", false))
      {
        String str = result.getString("url");
        // Set to -1 when absent; both manager fields are written before getQrToken reads them back
        // as arguments.
        this.manager.t = result.getLong("t", -1L);
        this.manager.at = result.getString("at");
        Log.d("QRCodeLoginManager", "refreshQrCodeImage: barcode = " + str + "| t = " + this.manager.t + "| at = " + this.manager.at);
        this.manager.showRand(str, this.imageView);
        this.manager.getQrToken(this.imageView, this.manager.t, this.manager.at, this.qrCodeResult);
      }
      return;
    }
    catch (TYIDException e)
    {
      e.printStackTrace();
      return;
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }
}
