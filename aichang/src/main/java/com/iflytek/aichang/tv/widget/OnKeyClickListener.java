package com.iflytek.aichang.tv.widget;

/**
 * Told when left or right is pressed on a disabled MyLoopViewPager.
 */
public interface OnKeyClickListener {
    void onKeyClick();
}
