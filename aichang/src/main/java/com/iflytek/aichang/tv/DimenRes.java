/*
 * Re-exports R.dimen ids as static int constants, among them the danmaku sizes, the retry dialog's
 * width and height and the keypad popup size. The values are resource ids, not pixels; the sizes
 * themselves come from a Resources lookup such as getDimension or getDimensionPixelSize on the
 * caller's context.
 */
package com.iflytek.aichang.tv;

/** R.dimen: the sizes the screens read. */
public final class DimenRes {
    /**
     * Names are used exactly as they stand in R.dimen; a field cannot outlive its resource, since
     * the assignment stops compiling when the dimen entry is gone.
     */
    public static final int d_125 = R.dimen.d_125;
    public static final int d_138 = R.dimen.d_138;
    public static final int d_150 = R.dimen.d_150;
    public static final int d_54 = R.dimen.d_54;
    public static final int danmaku_bg_radius = R.dimen.danmaku_bg_radius;
    public static final int danmaku_margin = R.dimen.danmaku_margin;
    public static final int danmaku_padding = R.dimen.danmaku_padding;
    public static final int danmaku_text_size = R.dimen.danmaku_text_size;
    public static final int dimen_retry_dlg_height = R.dimen.dimen_retry_dlg_height;
    public static final int dimen_retry_dlg_width = R.dimen.dimen_retry_dlg_width;
    public static final int dp_28 = R.dimen.dp_28;
    public static final int dp_32 = R.dimen.dp_32;
    public static final int dp_37 = R.dimen.dp_37;
    public static final int dp_450 = R.dimen.dp_450;
    public static final int dp_653 = R.dimen.dp_653;
    public static final int dp_69 = R.dimen.dp_69;
    public static final int keypad_popup_size = R.dimen.keypad_popup_size;
    public static final int singer_spacing = R.dimen.singer_spacing;
    public static final int t1 = R.dimen.t1;
    public static final int t2 = R.dimen.t2;
    public static final int t4 = R.dimen.t4;
    public static final int t5 = R.dimen.t5;

    /**
     * The private constructor leaves the class as a holder of constants only.
     */
    private DimenRes() {
    }
}
