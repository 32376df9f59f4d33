package com.yunos.account.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.widget.ImageView;

import com.aliyun.ams.tyid.TYIDException;
import com.aliyun.ams.tyid.TYIDManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Timer;

/**
 * Log-in by QR code: requests a code from the account client ($1), draws it, polls its state
 * every few seconds ($2, $2$1) and, once scanned and confirmed, logs in with its token ($3).
 */
public class QRCodeLoginManager
{
  private static final long POLL_MS = 3000L;
  private static final int QR_SIZE = 300;

  /** The running poll; replaced with each new code, cancelled once logged in. */
  static Timer autoLoginTimer;

  final TYIDManager mTYIDManager;
  long t = -1L;
  String at;
  int reTryTimes;

  public QRCodeLoginManager(Context context) throws TYIDException
  {
    this.mTYIDManager = TYIDManager.get(context);
  }

  /** Requests a new code; $1 draws it into imageView and starts polling. */
  public void refreshQRCodeImage(ImageView imageView, QRCodeLoginCallback qrCodeResult)
  {
    this.mTYIDManager.yunosGetQrCode(new QRCodeLoginManager$1(this, imageView, qrCodeResult), null);
  }

  /** Draws url as a QR code into imageView, on its UI thread. */
  void showRand(String url, final ImageView imageView)
  {
    try
    {
      BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
      int[] pixels = new int[QR_SIZE * QR_SIZE];
      for (int y = 0; y < QR_SIZE; y++) {
        for (int x = 0; x < QR_SIZE; x++) {
          pixels[y * QR_SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
        }
      }
      final Bitmap bitmap = Bitmap.createBitmap(pixels, QR_SIZE, QR_SIZE, Bitmap.Config.ARGB_8888);
      imageView.post(() -> imageView.setImageBitmap(bitmap));
    }
    catch (WriterException | RuntimeException e)
    {
      Log.d("QRCodeLoginManager", "showRand failed: " + e);
    }
  }

  /** Polls the state of code t/at every few seconds, in place of any earlier poll. */
  void getQrToken(ImageView imageView, long t, String at, QRCodeLoginCallback qrCodeResult)
  {
    synchronized (QRCodeLoginManager.class)
    {
      if (autoLoginTimer != null) {
        autoLoginTimer.cancel();
      }
      autoLoginTimer = new Timer("QRCodeLogin", true);
      autoLoginTimer.schedule(new QRCodeLoginManager$2(this, t, at, qrCodeResult, imageView), POLL_MS, POLL_MS);
    }
  }

  /** Logs in with the token of the scanned code; $3 reports the result. */
  void loginByBarCode(String token, QRCodeLoginCallback qrCodeResult)
  {
    this.mTYIDManager.yunosLoginByBarCode(token, new QRCodeLoginManager$3(this, qrCodeResult), null);
  }
}
