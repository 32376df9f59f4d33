package com.yunos.tv.karaoke;

/**
 * Stand-in for the TV karaoke SDK's microphone plug listener.
 */
public interface DeviceStatusListener {

    void onInputDeviceStatusChanged(int type, boolean plugged);
}
