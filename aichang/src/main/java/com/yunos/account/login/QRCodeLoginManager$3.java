/*
 * Handles the result of a barcode login. Codes 200 and 71009 stop the shared autoLoginTimer and
 * report success only if the login state reads 200. Any other code is reported to the callback as
 * a failure with that code.
 */
package com.yunos.account.login;

import android.os.Bundle;
import android.util.Log;

import com.aliyun.ams.tyid.TYIDManagerCallback;
import com.aliyun.ams.tyid.TYIDManagerFuture;

class QRCodeLoginManager$3
  implements TYIDManagerCallback<Bundle>
{
  final QRCodeLoginManager manager;
  private final QRCodeLoginCallback qrCodeResult;
  
  QRCodeLoginManager$3(QRCodeLoginManager manager, QRCodeLoginCallback qrCodeResult)
  {
    this.manager = manager;
    this.qrCodeResult = qrCodeResult;
  }
  
  public void run(TYIDManagerFuture<Bundle> future)
  {
    // Starts empty so that a failed getResult leaves code 0, which takes the failure path.
    Bundle result = new Bundle();
    try
    {
      result = future.getResult();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    int i = result.getInt("code");
    if ((i == 200) || (i == 71009))
    {
      if (QRCodeLoginManager.autoLoginTimer != null) {
        QRCodeLoginManager.autoLoginTimer.cancel();
      }
      // If the state is not 200, the callback is not called.
      if (this.manager.mTYIDManager.yunosGetLoginState() == 200)
      {
        Log.d("QRCodeLoginManager", "user " + this.manager.mTYIDManager.yunosGetLoginId() + " login succeess");
        this.qrCodeResult.onQRCodeLoginResult(i, "login by barcode success");
      }
      return;
    }
    Log.d("QRCodeLoginManager", "yunosLoginByBarCode failed");
    this.qrCodeResult.onQRCodeLoginResult(i, "login by barcode failed");
  }
}
