package com.beltaVia.dll;

/**
 * Stand-in for the iSing99 USB sound card SDK's device lookup (its native library can't be had). It finds no card:
 * getiSing1799SoundCard() answers -1, so the callers take their own no-card path.
 */
public class CiSing99DevNum {
    private static final CiSing99DevNum instance = new CiSing99DevNum();

    public static CiSing99DevNum getInstance() {
        return instance;
    }

    public int getiSing1799SoundCard() {
        return -1;
    }
}
