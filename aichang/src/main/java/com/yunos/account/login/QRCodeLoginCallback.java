package com.yunos.account.login;

/**
 * Told each state of a QR code log-in: a QRCodeLoginStatus code while it goes on, then the
 * log-in's own code (200 or 71009 on success).
 */
public interface QRCodeLoginCallback
{
  void onQRCodeLoginResult(int code, String message);
}
