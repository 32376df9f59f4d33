package com.iflytek.aichang.tv.componet;

/** Told when a list operation succeeded. */
public interface OperationListener {
    void onOperation(OperationType type);
}
