package com.iflytek.aichang.tv;

/** R.color: the colours the screens read. */
public final class ColorRes {
    public static final int iflytek_alpha_zero = R.color.iflytek_alpha_zero;
    public static final int iflytek_black = R.color.iflytek_black;

    private ColorRes() {
    }
}
