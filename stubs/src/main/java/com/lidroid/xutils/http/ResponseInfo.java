package com.lidroid.xutils.http;

/**
 * Stand-in for xUtils 2's ResponseInfo: what a finished request hands to onSuccess.
 */
public class ResponseInfo<T> {
    public final T result;

    ResponseInfo(T result) {
        this.result = result;
    }
}
