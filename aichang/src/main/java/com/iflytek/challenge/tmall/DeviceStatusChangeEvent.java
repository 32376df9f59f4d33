/*
 * Carries a device type and plug-in flag from a device-status callback to EventBus subscribers,
 * with no setters once built.
 */
package com.iflytek.challenge.tmall;

public class DeviceStatusChangeEvent {
    private int deviceType;
    private boolean isPlugin;

    public DeviceStatusChangeEvent(int deviceType, boolean isPlugin) {
        this.deviceType = deviceType;
        this.isPlugin = isPlugin;
    }

    public boolean isPlugin() {
        return isPlugin;
    }

    public int getDeviceType() {
        return deviceType;
    }
}
