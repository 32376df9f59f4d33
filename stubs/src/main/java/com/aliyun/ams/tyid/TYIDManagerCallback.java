package com.aliyun.ams.tyid;

/**
 * Stand-in for the TV account (TYID) client's callback.
 */
public interface TYIDManagerCallback<V> {

    void run(TYIDManagerFuture<V> future);
}
