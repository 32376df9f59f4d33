package com.iflytek.aichang.tv;

/** R.array: the string arrays the screens read. */
public final class ArrayResources {
    public static final int host_list = R.array.host_list;
    public static final int sing_rs_list = R.array.sing_rs_list;

    private ArrayResources() {
    }
}
