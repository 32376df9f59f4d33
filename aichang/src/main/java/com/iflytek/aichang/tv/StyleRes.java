package com.iflytek.aichang.tv;

/** R.style: the dialog styles. */
public final class StyleRes {
    public static final int NobackDialog = R.style.NobackDialog;

    private StyleRes() {
    }
}
