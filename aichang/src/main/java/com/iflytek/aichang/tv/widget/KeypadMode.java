package com.iflytek.aichang.tv.widget;

/**
 * Look of a KeypadButton; the attribute keypadMode holds the ordinal.
 */
public enum KeypadMode {
    CHOOSE_SONG, CHALLENGE
}
