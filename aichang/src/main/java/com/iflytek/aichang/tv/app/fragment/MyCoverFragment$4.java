/*
 * Handles cover-loader failures of any operation type. The loading view is always hidden, and the
 * given message is shown as a toast only when it is non-empty. The list and the empty tip are left
 * as they were.
 */
package com.iflytek.aichang.tv.app.fragment;

import android.view.View;

import com.iflytek.aichang.tv.componet.OperationErrorListener;
import com.iflytek.aichang.tv.componet.OperationType;
import com.iflytek.utils.common.ToastUtil;
import com.iflytek.utils.string.StringUtils2;

class MyCoverFragment$4 implements OperationErrorListener {
    final MyCoverFragment outer;

    MyCoverFragment$4(MyCoverFragment mycoverfragment) {
        outer = mycoverfragment;
    }

    @Override
    public void onOperationError(OperationType operationtype, String s) {
        outer.loadingView.setVisibility(View.GONE);
        if (operationtype == OperationType.LOAD) {
        } else if (operationtype == OperationType.DELETE) {
        }
        if (StringUtils2.isNotEmpty(s)) {
            ToastUtil.show(s);
        }
    }

}
