/*
 * Timer task for one token poll. Each run adds one to the manager's shared reTryTimes. If it has a
 * positive time and a non-null at, it asks mTYIDManager for the QR token, using a
 * QRCodeLoginManager$2$1 callback that gets the image view and the result callback.
 */
package com.yunos.account.login;

import android.util.Log;
import android.widget.ImageView;

import java.util.TimerTask;

class QRCodeLoginManager$2
  extends TimerTask
{
  final QRCodeLoginManager manager;
  private final long time;
  private final String at;
  private final QRCodeLoginCallback qrCodeResult;
  private final ImageView imageView;
  
  QRCodeLoginManager$2(QRCodeLoginManager manager, long time, String at, QRCodeLoginCallback qrCodeResult, ImageView imageView)
  {
    this.manager = manager;
    this.time = time;
    this.at = at;
    this.qrCodeResult = qrCodeResult;
    this.imageView = imageView;
  }
  
  public void run()
  {
    Log.d("QRCodeLoginManager", "go to token thread, reTryTimes = " + this.manager.reTryTimes);
    QRCodeLoginManager loginManager = this.manager;
    // Counted even when the guard below sends no request.
    loginManager.reTryTimes += 1;
    if ((this.time > 0L) && (this.at != null)) {
      this.manager.mTYIDManager.yunosGetQrCodeToken(this.time, this.at, new QRCodeLoginManager$2$1(this, this.qrCodeResult, this.imageView), null);
    }
  }
}
