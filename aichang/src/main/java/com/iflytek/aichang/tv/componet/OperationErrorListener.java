package com.iflytek.aichang.tv.componet;

/** Told when a list operation failed, with the message to show. */
public interface OperationErrorListener {
    void onOperationError(OperationType type, String message);
}
