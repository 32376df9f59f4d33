package com.iflytek.aichang.tv.app.fragment;

import com.iflytek.msc.MusicResultEntity;

/**
 * Implemented by the activity that shows a SpeechSearchFragment; gets what was understood.
 */
public interface SpeechSearchFragment$OnSpeechUnderstandListener {
    void onSpeechUnderstood(MusicResultEntity musicResultEntity);
}
