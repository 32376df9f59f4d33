/*
 * Callbacks for a SpeechRecognizer session, carrying input volume, the recognized text and an
 * error description.
 */
package com.iflytek.msc;

public abstract interface SpeechRecognizer$SpeechRecognizerListener {
    public abstract void onVolumeChanged(int volume);

    public abstract void onResult(String result);

    public abstract void onError(String error);
}
