/*
 * Callbacks for a SpeechUnderstander session, carrying input volume, the parsed music request and
 * an error description.
 */
package com.iflytek.msc;

public abstract interface SpeechUnderstander$UnderstanderListener {
    public abstract void onVolumeChanged(int volume);

    public abstract void onResult(MusicResultEntity result);

    public abstract void onError(String error);
}
