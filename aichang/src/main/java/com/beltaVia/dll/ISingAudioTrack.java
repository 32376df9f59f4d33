/*
 * Adapts AudioOutput calls to the native PCM stream of the shared CiSing99AudioDll. init takes a
 * reference on the shared sound card and stores the format, play starts the stream, write feeds it
 * and release returns the reference.
 */
package com.beltaVia.dll;

import android.media.AudioFormat;

import com.iflytek.log.AppLogger;
import com.iflytek.media.SystemAudioTrack;
import com.iflytek.media.AudioOutput;

/**
 * AudioOutput backed by the shared native PCM stream. Every operation does nothing unless
 * the sound card is open.
 */
public class ISingAudioTrack implements AudioOutput {
	

	private SoundCardManager soundCardManager = null;
	private CiSing99AudioDll mAudioDll = null;

	private int sampleRateInHz;
	private int channelConfig;
	private boolean isPaused = false;
	
	private int prevTime = 0;
	
	public ISingAudioTrack() {
		soundCardManager = SoundCardManager.getInstance();
		mAudioDll = CiSing99AudioDll.getInstance();
	}

	@Override
	public void play() {
		// After a pause, play only clears the flag. The native stream is started again only when
		// play follows init or stop, since stop also clears the flag.
		if (mAudioDll != null && soundCardManager.isOpened()) {
			if (isPaused) {
				isPaused = false;
			} else {
				AppLogger.getInstance().log(
						"iSingStartPCMStream:" + sampleRateInHz);

				mAudioDll.iSingStartPCMStream(sampleRateInHz,
						SystemAudioTrack.getChannelCount(channelConfig));
			}
		}
	}

	@Override
	public void pause() {
		if (mAudioDll != null && soundCardManager.isOpened()) {
			// Makes no native call; the flag only makes the next play skip iSingStartPCMStream.
			isPaused = true;
		}
	}

	@Override
	public void flush() {
	}

	@Override
	public void stop() {
		if (mAudioDll != null && soundCardManager.isOpened()) {
			mAudioDll.iSingStopPCMStream();
			isPaused = false;
		}
	}

	@Override
	public int write(byte[] audioData, int offsetInBytes, int sizeInBytes) {
		if (mAudioDll != null && soundCardManager.isOpened()) {
			// The native return value is ignored. The caller is told the full size was written, or
			// 0 when the card is closed.
			mAudioDll.iSingWritePCMStream(audioData, sizeInBytes);	
		} else {
			sizeInBytes = 0;
		}
		return sizeInBytes;
	}

	@Override
	public void release() {
		// Drops this track's sound card reference; the output closes only when no other user still
		// holds one.
		if (mAudioDll != null && soundCardManager.isOpened()) {
			mAudioDll.DestroyDllForPlayer();
			mAudioDll = null;
			soundCardManager.close();
			soundCardManager = null;
		}
	}

	@Override
	public void init(int streamType, int sampleRateInHz, int channelConfig,
			int audioFormat, int bufferSizeInBytes, int mode, int sessionId) {
		// The rate and channel mask are kept only when the card opened. A failed open leaves the
		// shared reference count unchanged.
		if (mAudioDll == null || mAudioDll.initDllForPlayer() >= 0) {
			if (soundCardManager.open()) {
				this.sampleRateInHz = sampleRateInHz;
				this.channelConfig = channelConfig;
			}
		}
	}

	/**
	 * Reports 150 ms ahead. A forward jump of more than 2000 ms returns the previous time once and
	 * stores the new one; for example, prev 1000 and reading 3500 returns 1000, and the next reading
	 * counts from 3500.
	 */
	public int getCurrentTime() {		
		// Returns 0 while the card is closed. Because prevTime starts at 0, a first native reading
		// of 1900 ms gives 2050, which counts as a jump, so 0 is returned.
		int time = 0;
		if (mAudioDll != null && soundCardManager.isOpened()) {
			//加快时间进度...
			time = 	mAudioDll.iSingGetPCMStreamTimeMs() + 150;
			if(time - prevTime > 2000) {
				int jumped = time;
				time = prevTime;
				prevTime = jumped;
			} else {
				prevTime = time;
			}

		}
		return time;
	}
	
	public static int getNativeOutputSampleRate() {
		return 44100;
	}

	public static int getMinBufferSize(int sampleRateInHz,
			int channelConfig, int audioFormat) {
		// 约为50毫秒的PCM数据量
		int result = 1;
		if (audioFormat == AudioFormat.ENCODING_PCM_16BIT) {
			result = 2;
		}

        // Example: 44100 Hz stereo 16-bit gives 2 × 44100 × 2 / 20 = 8820 bytes.
        return (SystemAudioTrack.getChannelCount(channelConfig) * sampleRateInHz * result) / 20;

	}
	
	@Override
	public int setStereoVolume(float v1, float v2) {	
		return 0;
	}

}
