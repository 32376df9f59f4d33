package com.iflytek.listener;

/**
 * 未捕获异常监听接口
 *
 */
public interface CatchExceptionListener {

    /** 捕获到异常的回调方法，自动调用 */
    public void catchException();
}
