package com.iflytek.aichang.tv.app.fragment;

/**
 * Implemented by the activity that holds a KeypadFragment.
 */
public interface KeypadFragment$OnKeypadListener {
    /**
     * A key that the screen handles (history, speech input) was clicked; keyword is the typed text.
     */
    void onKeypadClick(KeypadFragment$KeypadType type, String keyword);

    /**
     * The typed letters changed; keyword is the whole text typed so far ("" after Clear).
     */
    void onSearchKeyword(String keyword);
}
