/*
 * Wraps the cloud dictation recognizer and feeds it audio from a recorder owned by the app.
 * start() begins listening and then starts the recorder that AppConfig selects. Its buffers pass
 * through a RecordDataReceiver, which resamples them to 16 kHz and writes them into the
 * recognizer. JSON results become plain text for the caller's listener. Each result or error, and
 * each stop, cancel or release, stops and releases the recorder and uninitializes the native
 * converter; finalize throws if release was never called.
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
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.config.AppConfig;
import com.iflytek.log.AppLogger;
import com.iflytek.pcm.NativeSampleRateConvert;

public class SpeechRecognizer {
    private com.iflytek.cloud.SpeechRecognizer recognizer;
    private AudioRecorder recorder;
    private Context context;
    SpeechRecognizer$SpeechRecognizerListener listener;
	/**
	 * Passes SDK callbacks on to listener. Each result also stops the recorder, even when isLast
	 * is false.
	 */
	private RecognizerListener mUnderstanderListener = new RecognizerListener() {
		@Override
		public void onResult(RecognizerResult result, boolean isLast) {
			AppLogger.getInstance().log("识别结果 " + result.getResultString());
			String content = JsonParser.parseIatResult(result.getResultString());
			listener.onResult(content);
			stopRecorder();
		}

		@Override
		public void onError(SpeechError error) {
			listener.onError(error.getErrorDescription());
			stopRecorder();
		}

		@Override
		public void onBeginOfSpeech() {
		}

		@Override
		public void onEndOfSpeech() {
		}

		@Override
		public void onVolumeChanged(int volume) {
			listener.onVolumeChanged(volume);
		}

		@Override
		public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
		}
	};
	
	public SpeechRecognizer(Context context, SpeechRecognizer$SpeechRecognizerListener listener) {
		this.context = context;
		this.listener = listener;
		recognizer = com.iflytek.cloud.SpeechRecognizer.createRecognizer(context, null);
		recognizer.setParameter("domain", "iat");
		recognizer.setParameter("language", "zh_cn");
		recognizer.setParameter("accent", "mandarin");
		// 16000 matches what RecordDataReceiver produces from 22050, 44100 and 48000 Hz input.
		recognizer.setParameter("sample_rate", "16000");
		recognizer.setParameter("audio_source", "-1");
	}
	
	@Override
	protected void finalize() throws Throwable {
		// recognizer is set to null only in release(), so this throws for any instance that was
		// never released.
		if (recognizer != null) {
			throw new Exception("never call SpeechUnderstander.release()");
		}
		super.finalize();
	}

	public void release() {
		recognizer.destroy();
		recognizer = null;
		stopRecorder();
	}

	public void start() {
		// The recognizer session is started before the recorder begins sending buffers.
		recognizer.startListening(mUnderstanderListener);
		startRecorder();
	}

	public void stop() {
		recognizer.stopListening();
		stopRecorder();
	}

	public void cancel() {
		recognizer.cancel();
		stopRecorder();
	}

	private void startRecorder() {
		// 44100 is assumed for every recorder except TmallAudioRecorder, whose rate comes from
		// KaraokeControllerManager; RecordDataReceiver picks its conversion from this value.
		int sampleRate = 44100;
        // Paired with uninit in stopRecorder, so each startRecorder needs a matching stopRecorder.
        NativeSampleRateConvert.init();
        // The flags are checked in order, so the first enabled one wins; DefaultRecorder is used
        // when none is set.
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
		recorder.init(new RecordDataReceiver(
				sampleRate, recognizer, RecordDataReceiver.SPEECH_RECOGNIZER));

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
	 * The null check stops and releases a recorder only once, but uninit runs on every call.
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
