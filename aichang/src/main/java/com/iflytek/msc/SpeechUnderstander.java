/*
 * Runs a cloud semantic-understanding session in the music domain, fed by a recorder owned by the
 * app. start() begins understanding and then builds the recorder that AppConfig selects. Its
 * output goes through a RecordDataReceiver in understander mode, which resamples to 16 kHz. XML
 * results become a MusicResultEntity through MusicResultParser and go to the caller's listener.
 * Each result or error, and each stop, cancel or release, tears down the recorder; finalize throws
 * if release was never called.
 */
package com.iflytek.msc;

import android.content.Context;
import android.os.Bundle;

import com.beltaVia.dll.ISingRecorder;
import com.iflytek.challenge.recorder.AudioRecorder;
import com.iflytek.challenge.recorder.DefaultRecorder;
import com.iflytek.challenge.recorder.PcmRecorder;
import com.iflytek.challenge.tmall.KaraokeControllerManager;
import com.iflytek.challenge.tmall.TmallAudioRecorder;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechUnderstanderListener;
import com.iflytek.cloud.UnderstanderResult;
import com.iflytek.config.AppConfig;
import com.iflytek.pcm.NativeSampleRateConvert;

public class SpeechUnderstander {
	private com.iflytek.cloud.SpeechUnderstander understander;
	private AudioRecorder recorder;
	private Context context;
	SpeechUnderstander$UnderstanderListener listener;
	/**
	 * Each result or error also stops the recorder, ending audio capture for the session.
	 */
	private SpeechUnderstanderListener mUnderstanderListener = new SpeechUnderstanderListener() {
		@Override
		public void onBeginOfSpeech() {
		}

		@Override
		public void onEndOfSpeech() {
		}

		@Override
		public void onError(SpeechError error) {
			listener.onError(error.getErrorDescription());
			stopRecorder();
		}

		@Override
		public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
		}

		@Override
		public void onResult(UnderstanderResult result) {
			MusicResultEntity musicResultEntity = MusicResultParser
					.parse(result.getResultString());
			listener.onResult(musicResultEntity);
			stopRecorder();
		}

		@Override
		public void onVolumeChanged(int volume) {
			listener.onVolumeChanged(volume);
		}
	};

	public SpeechUnderstander(Context context, SpeechUnderstander$UnderstanderListener listener) {
		this.context = context;
		this.listener = listener;
		understander = com.iflytek.cloud.SpeechUnderstander.createUnderstander(
				context, null);
		understander.setParameter("cloud_grammar", null);
		understander.setParameter("domain", "entrancemusic");
		understander
				.setParameter("params",
						"asr_sch=1,plain_result=1,ptt=0,scn=music");
		// 16000 matches the output rate of RecordDataReceiver.
		understander.setParameter("sample_rate", "16000");
		understander.setParameter("audio_source", "-1");
	}

	@Override
	protected void finalize() throws Throwable {
		// understander is set to null only in release(), so this throws for any instance that was
		// never released.
		if (understander != null) {
			throw new Exception("never call SpeechUnderstander.release()");
		}
		super.finalize();
	}

	public void release() {
		understander.destroy();
		understander = null;

		stopRecorder();
	}

	public void start() {
		// The understanding session starts before the recorder begins sending buffers.
		understander.startUnderstanding(mUnderstanderListener);

		startRecorder();
	}

	public void stop() {
		understander.stopUnderstanding();

		stopRecorder();
	}

	public void cancel() {
		understander.cancel();

		stopRecorder();
	}

	public boolean isUnderstanding() {
		// Reports the SDK session state, which does not depend on whether the recorder is running.
		return understander.isUnderstanding();
	}

	private void startRecorder() {
		// 44100 is assumed for every recorder except TmallAudioRecorder, whose rate comes from
		// KaraokeControllerManager.
		int sampleRate = 44100;
        NativeSampleRateConvert.init();
        // The first enabled flag wins; DefaultRecorder is used when none is set.
        if (AppConfig.useISingRecorder) {
            recorder = new ISingRecorder(44100);
        } else if (AppConfig.usePcmRecorder) {
            recorder = new PcmRecorder(44100);
        } else if (AppConfig.useTmallRecorder) {
            recorder = new TmallAudioRecorder(context);
            KaraokeControllerManager manage = KaraokeControllerManager.getInstance();
            sampleRate = manage.getMicphoneSampleRate();
        } else {
            recorder = new DefaultRecorder();
        }
		recorder.init(new RecordDataReceiver(sampleRate, understander,
				RecordDataReceiver.SPEECH_UNDERSTANDER));

		// Volume 10 applies with lowMicVolume and 30 otherwise; reverb mode 1 is set for every
		// recorder.
		if (AppConfig.lowMicVolume) {
			recorder.setMicVolume(10);
		} else {
			recorder.setMicVolume(30);
		}
        recorder.setReverbMode(1);
		recorder.start();
	}

	/**
	 * The null check stops and releases a recorder only once, while uninit runs on every call,
	 * balancing the init in startRecorder.
	 */
	final void stopRecorder() {
		if (recorder != null) {
			recorder.stop();
			recorder.release();
			recorder = null;
		}

        NativeSampleRateConvert.uninit();
	}
}
