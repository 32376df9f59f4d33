/*
 * Takes PCM buffers from a recorder, turns them into 16 kHz 16-bit little-endian bytes and writes
 * them to a cloud speech recognizer or understander. The first buffer also posts a RecordPrepared
 * event on the default EventBus. 22050 and 44100 Hz input go through native converters, and 48000
 * Hz is thinned in Java by keeping every third sample. Any other rate is passed through as bytes
 * unchanged.
 */
package com.iflytek.msc;

import de.greenrobot.event.EventBus;

import com.iflytek.challenge.recorder.RecordDataListener;
import com.iflytek.pcm.NativeSampleRateConvert;

import java.io.BufferedOutputStream;

public class RecordDataReceiver implements RecordDataListener {
	private final static boolean DUMP_RAW_DATA = false; // 是否保存原始数据
	public final static int SPEECH_RECOGNIZER = 0;
	public final static int SPEECH_UNDERSTANDER = 1;
	private BufferedOutputStream bos = null;
	private int sampleRate;
	/**
	 * Holds either a cloud SpeechRecognizer or a SpeechUnderstander; type picks which cast
	 * onRecordData uses.
	 */
	private Object writer;
	private int type = SPEECH_RECOGNIZER;
	/**
	 * Cleared after the first buffer, so the prepared event is posted once per receiver.
	 */
	private boolean isReceivedFirstData = true;
	/**
	 * Offset of the first sample to keep in the next buffer when thinning 48 kHz input. It carries
	 * across calls so the every-third spacing continues over buffer boundaries.
	 */
	private int resampleIndex = 0;

	public RecordDataReceiver(int sampleRate, Object writer, int type) {
		this.sampleRate = sampleRate;
		this.writer = writer;
		this.type = type;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	@Override
	public void onRecordData(int len, int chns, short[] recordBuffer) {
		if (isReceivedFirstData) {
			EventBus.getDefault().post(new RecordDataReceiver$RecordPrepared());
			isReceivedFirstData = false;
		}

		byte[] newBuffer;
		switch (sampleRate) {
		case 22050:
			newBuffer = NativeSampleRateConvert.convert22KTo16K(
					Short2Byte(recordBuffer, len), len * 2);
			break;
		case 44100:
			newBuffer = NativeSampleRateConvert.convert44KTo16K(
					Short2Byte(recordBuffer, len), len * 2);
			break;
		case 48000:
			newBuffer = convert48kTo16k(recordBuffer, len);
			break;
		default:
			newBuffer = Short2Byte(recordBuffer, len);
			break;
		}

		if (newBuffer != null && writer != null) {
			switch (type) {
			case SPEECH_RECOGNIZER:
				((com.iflytek.cloud.SpeechRecognizer) writer).writeAudio(newBuffer, 0,
						newBuffer.length);
				break;
			case SPEECH_UNDERSTANDER:
				((com.iflytek.cloud.SpeechUnderstander) writer).writeAudio(newBuffer, 0,
						newBuffer.length);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * short[]转byte[]
	 */
	private byte[] Short2Byte(short[] input, int size) {
		// Low byte first, then high byte, giving little-endian 16-bit PCM. Example: sample 0x1234
		// becomes bytes 0x34, 0x12.
		byte[] buffer = new byte[size * 2];
		for (int i = 0; i < size; i++) {
			buffer[i * 2] =  (byte) (input[i] & 0xFF);
			buffer[i * 2 + 1] = (byte) ((input[i] >> 8) & 0xFF);  
		}
		return buffer;
	}

    /**
     * 48khz to 16khz
     */
    private byte[] convert48kTo16k(short[] input, int size) {
        // Ceiling of the remaining samples divided by 3. Example: size 10 and resampleIndex 1 give
        // (10-1+2)/3 = 3 samples, at indices 1, 4 and 7.
        int count = (size - resampleIndex + (3 - 1)) / 3;
    	byte[] buffer = new byte[count * 2];
        int index = 0;
        while (resampleIndex < size) {
        	buffer[index * 2] = (byte) (input[resampleIndex] & 0xFF);
        	buffer[index * 2 + 1] = (byte) ((input[resampleIndex] >> 8) & 0xFF);
        	resampleIndex += 3;
        	index++;
        }
        // The loop leaves resampleIndex past the end, and subtracting size gives the start offset
        // for the next buffer. Example: start 0 with size 10 keeps indices 0, 3, 6 and 9, stops at
        // 12, and leaves 2.
        resampleIndex -= size;
        return buffer;
    }
}
