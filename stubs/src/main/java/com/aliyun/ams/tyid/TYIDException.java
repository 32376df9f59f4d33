package com.aliyun.ams.tyid;

/**
 * Stand-in for the TV account (TYID) client's error.
 */
public class TYIDException extends Exception {

    public TYIDException(String message) {
        super(message);
    }
}
