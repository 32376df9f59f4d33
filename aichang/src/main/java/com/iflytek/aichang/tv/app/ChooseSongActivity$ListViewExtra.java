/*
 * Paging state of one list, read and written by both the activity and its callbacks. lastIndex is
 * Start + Count − 1 of the latest page, and loading blocks duplicate page requests.
 */
package com.iflytek.aichang.tv.app;

class ChooseSongActivity$ListViewExtra {
    final ChooseSongActivity activity;

    int startIndex;
    int lastIndex;
    int total;
    int selectedPosition;
    boolean noMore;
    boolean loading;

    ChooseSongActivity$ListViewExtra(ChooseSongActivity activity) {
        this.activity = activity;
        startIndex = 0;
        selectedPosition = 0;
        noMore = false;
        loading = false;
    }
}
