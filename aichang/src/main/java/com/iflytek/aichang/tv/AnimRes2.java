package com.iflytek.aichang.tv;

/** R.style: the popup animation style of the keypad. */
public final class AnimRes2 {
    public static final int keypadPopupAnimation = R.style.keypadPopupAnimation;

    private AnimRes2() {
    }
}
