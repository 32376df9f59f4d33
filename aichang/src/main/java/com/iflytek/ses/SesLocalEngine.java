/*
 * Wraps a native evaluation engine loaded from a shared library. init hands native code a weak
 * reference to this object, and process sends it 16-bit sample buffers. Scores and error codes
 * come back through two static callbacks. These turn the weak reference back into the engine and
 * forward to whatever listener is set at that moment.
 */
package com.iflytek.ses;

import com.iflytek.ses.annotations.CalledByNative;

import java.lang.ref.WeakReference;

/**
 * 离线评测引擎访问类：提供引擎初始化、释放、音频数据处理、结果返回等功能。
 */
public class SesLocalEngine {

    /** 评测结果回调接口 */
    public interface OnSesScoredListener {
        /** 评测结果返回回调 */
        void onScoredSuccess(ScoreResponse sesResult);

        /** 评测数据处理过程中的错误码返回回调 */
        void onScoredError(int errorCode);
    }

    /** 评测结果监听器 */
    private OnSesScoredListener mOnSesScoredListener;

    static {
        // Runs once, when the class is first initialized; if the library cannot be found, loading
        // the class fails with UnsatisfiedLinkError.
        System.loadLibrary("SesLocalEngine");
    }

    /**
     * 引擎初始化接口
     *
     * @param buf          引擎初始化数据
     * @param bufLen       引擎初始化数据长度
     * @param sesServerDir 引擎资源目录路径名
     * @param srcMode      引擎资源来源类型
     * @return 初始化成功返回 true，否则返回 false
     */
    public boolean init(byte[] buf, int bufLen, String sesServerDir, int srcMode) {
        // A weak reference lets native code keep a handle without keeping this engine reachable;
        // the callbacks drop events once it has been collected.
        WeakReference<SesLocalEngine> weakThiz = new WeakReference<>(this);
        int nRet = nativeInit(weakThiz, buf, bufLen, sesServerDir, srcMode);
        // Any nonzero native code counts as failure, and the code itself is discarded.
        if (nRet != 0) {
            return false;
        }
        return true;
    }

    /**
     * 音频数据处理接口
     * <p/>
     * 评测结果通过 {@link #setOnSesScoredListener(OnSesScoredListener)}
     * 设置的回调接口返回
     *
     * @param buf   待处理数据数组
     * @param bufLen       待处理数据数组长度
     * @return 处理成功返回 true，否则返回 false
     */
    public boolean process(short[] buf, int bufLen) {
        int nRet = nativeProcess(buf, bufLen);
        // As in init, only zero means success and the native code is not exposed.
        return nRet == 0;
    }

    /**
     * 释放引擎
     */
    public void release() {
        nativeRelease();
    }

    /**
     * 设置评测结果监听器
     * @param l 参考 {@link OnSesScoredListener}
     */
    public void setOnSesScoredListener(OnSesScoredListener l) {
        // The field is read again on each callback, so a later call replaces the target for later
        // results; null makes callbacks do nothing.
        this.mOnSesScoredListener = l;
    }


    @CalledByNative
    private static void onGetScoreError(Object ref, int error) {
        // A null reference or one that is not a WeakReference is ignored without error.
        if (ref != null && ref instanceof WeakReference) {
            WeakReference<SesLocalEngine> weakThiz = (WeakReference<SesLocalEngine>) ref;
            // Returns null once the engine has been garbage-collected, which drops this callback.
            SesLocalEngine  ses = weakThiz.get();
            if(ses != null) {
                OnSesScoredListener listener = ses.mOnSesScoredListener;
                if(listener != null) {
                    listener.onScoredError(error);
                }
            }
        }
    }

    @CalledByNative
    private static void onGetScoreSuccess(Object ref, ScoreResponse response) {
        // Same checks as the error callback: an unusable reference, a collected engine or no
        // listener each drop the result.
        if (ref != null && ref instanceof WeakReference) {
            WeakReference<SesLocalEngine> weakThiz = (WeakReference<SesLocalEngine>) ref;
            SesLocalEngine  ses = weakThiz.get();
            if(ses != null) {
                OnSesScoredListener listener = ses.mOnSesScoredListener;
                if(listener != null) {
                    listener.onScoredSuccess(response);
                }
            }
        }
    }

    /**
     * The handle is typed Object, matching the parameter type the static callbacks receive.
     */
    private native int nativeInit(Object weakThiz, byte[] buf, int bufLen, String sesServerDir, int srcType);

    private native int nativeProcess(short[] buf, int bufLen);

    private native void nativeRelease();
}
