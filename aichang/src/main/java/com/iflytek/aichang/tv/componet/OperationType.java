package com.iflytek.aichang.tv.componet;

/** What a list operation did: load a page, or delete items. */
public enum OperationType {
    LOAD, DELETE
}
