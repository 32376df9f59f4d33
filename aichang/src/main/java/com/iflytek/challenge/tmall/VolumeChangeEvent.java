/*
 * Carries one volume value, fixed at construction and read through getVolume.
 */
package com.iflytek.challenge.tmall;

/**
 * 音量大小变化事件
 *
 */
public class VolumeChangeEvent {
    private int volume;

    public VolumeChangeEvent(int volume) {
        this.volume = volume;
    }
    public int getVolume() {
        return volume;
    }
}
