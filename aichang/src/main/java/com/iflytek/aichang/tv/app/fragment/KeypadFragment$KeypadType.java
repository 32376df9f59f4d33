package com.iflytek.aichang.tv.app.fragment;

/**
 * Keys of KeypadFragment that the screen itself handles.
 */
public enum KeypadFragment$KeypadType {
    History, SpeechInput
}
