/*
 * Runnable stored in MobileLoginFragment.highlightRunnable; each run redraws the focus highlight
 * over the currently selected user.
 */
package com.iflytek.aichang.tv.app.fragment;

class MobileLoginFragment$2 implements Runnable {
    final MobileLoginFragment outer;

    MobileLoginFragment$2(MobileLoginFragment mobilelogin) {
        outer = mobilelogin;
    }

    @Override
    public void run() {
        outer.focusHighlightLayout.refreshHighlight();
    }
}
