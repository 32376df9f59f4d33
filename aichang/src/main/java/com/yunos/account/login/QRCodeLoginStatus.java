/*
 * Lists the states of a QR code login, each pairing a numeric code kept as a string with a
 * readable message.
 */
package com.yunos.account.login;

public enum QRCodeLoginStatus
{
  LOGIN_SUCCESS("10006", "login success"),
  LOGIN_START("10000", "login start state"),
  LOGIN_SCAN_SUCCESS("10001", "mobile scan QRCode success"),
  LOGIN_SCAN_FIELD("10002", "mobile scan QRCode failed"),
  LOGIN_CANCLE("10003", "mobile login cancel"),
  LOGIN_EXPIRED("10004", "QRCode expired"),
  LOGIN_FAILED("10005", "login failed"),
  LOGIN_NETWORK_ISSUE("-10000", "login network issue");
  
  private String code;
  private String message;
  
  private QRCodeLoginStatus(String code, String message)
  {
    this.code = code;
    this.message = message;
  }
  
  /**
   * Maps a parsed integer code to the same text as the matching constant, for example 10004 to
   * "QRCode expired". Unknown codes give an empty string, so a new constant only gets a message
   * here if a case is added for it.
   */
  public static String getMessage(int code)
  {
    switch (code)
    {
    default: 
      return "";
    case -10000: 
      return "login network issue";
    case 10000: 
      return "login start state";
    case 10001: 
      return "mobile scan QRCode success";
    case 10002: 
      return "mobile scan QRCode failed";
    case 10003: 
      return "mobile login cancel";
    case 10004: 
      return "QRCode expired";
    case 10005: 
      return "login failed";
    case 10006: 
      return "login success";
    }
  }
  
  /**
   * Returned as text; the login callbacks compare it with equalsIgnoreCase.
   */
  public String getCode()
  {
    return this.code;
  }
  
  public String getMessage()
  {
    return this.message;
  }
}
