package com.yunos.account.topsdk;

/**
 * Stand-in for the shop platform's open-API client. There is no such service here: no session key
 * is known to it, so no nick is found.
 */
public class TopSdkService {
    public TopSdkService(String appKey, String appSecret, String nick) {
    }

    /** The nick of the user the session key belongs to; null: none known. */
    public String getUserNick(String sessionKey) {
        return null;
    }
}
