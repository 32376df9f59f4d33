package com.aliyun.ams.tyid;

import java.io.IOException;

/**
 * Stand-in for the TV account (TYID) client's pending result.
 */
public interface TYIDManagerFuture<V> {

    V getResult() throws TYIDException, IOException;
}
