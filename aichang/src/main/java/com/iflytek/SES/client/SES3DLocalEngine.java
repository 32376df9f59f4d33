/*
 * Connects Java callers to a native scoring library that is loaded when the class loads. Callers
 * register one static listener and call the native init, insertAudioData and unInit. The native
 * side reports scores or error codes through the two private static callbacks, and these are
 * dropped while no listener is set.
 */
package com.iflytek.SES.client;

import android.content.Context;

public class SES3DLocalEngine {

	/**
	 * Only one listener is held at a time; each setISESClientListener call replaces the previous
	 * one, and passing null silences the callbacks.
	 */
	private static ISESClientListener mSESClientListener = null;
	static {
		System.loadLibrary("SES3DLocalEngine");
	}

	public static void setISESClientListener(ISESClientListener mListener) {
		mSESClientListener = mListener;
	}

	// called from native code
	private static void OnGetSTScoreError(int errorCode) {
		if (mSESClientListener != null)
			mSESClientListener.OnGet3DSTScoreError(errorCode);
	}

	// called from native code
	private static void OnGet3DSTScore(ScoreResponse mLocalScore) {
		if (mSESClientListener != null)
			mSESClientListener.OnGet3DSTScore(mLocalScore);
	}

	public static native int init(Context context, byte[] configData,
			int configDataLen, String testParam, int testParamLen);

	public static native int unInit();

	public static native int insertAudioData(short[] audioData, int audioDataLen);

	public static native int main();

	public interface ISESClientListener {

		public void OnGet3DSTScore(ScoreResponse result);
		public void OnGet3DSTScoreError(int errorCode);

	}
}
