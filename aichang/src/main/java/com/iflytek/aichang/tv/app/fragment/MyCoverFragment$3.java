/*
 * Reacts to cover-loader completion; it handles only LOAD and ignores every other operation type.
 * After a load the spinner hides and the list refreshes. The empty tip shows when
 * coverLoader.getCount(null) returns 0 and hides otherwise, so a later non-empty load clears it
 * again.
 */
package com.iflytek.aichang.tv.app.fragment;

import android.view.View;

import com.iflytek.aichang.tv.componet.OperationListener;
import com.iflytek.aichang.tv.componet.OperationType;

class MyCoverFragment$3 implements OperationListener {
    final MyCoverFragment outer;

    MyCoverFragment$3(MyCoverFragment mycoverfragment) {
        outer = mycoverfragment;
    }

    @Override
    public void onOperation(OperationType operationtype) {
        if (operationtype == OperationType.LOAD) {
            outer.loadingView.setVisibility(View.GONE);
            outer.coverAdapter.notifyDataSetChanged();
            if(outer.coverLoader.getCount(null)==0) {
                outer.emptyTipLayout.setVisibility(View.VISIBLE);
            }else{
                outer.emptyTipLayout.setVisibility(View.GONE);
            }
        }
    }
}
