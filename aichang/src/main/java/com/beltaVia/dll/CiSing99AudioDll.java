/*
 * Wraps a set of native audio libraries as a process-wide singleton and turns their stereo PCM
 * into mono frames for one listener. The static block loads the libraries and getInstance runs
 * initDll once. initDllForRecord must then succeed before any data can flow, because it creates
 * the single-thread executor. PCM passed to the static iSingSendPCMData is down-mixed under the
 * lock on the calling thread and handed to the listener on the executor thread, but only while the
 * recording flag is set. The lock guards the listener reference, the executor and, through
 * sendPcmData, the running gain.
 */
package com.beltaVia.dll;

import android.util.Log;

import com.iflytek.challenge.recorder.RecordDataListener;
import com.iflytek.log.AppLogger;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CiSing99AudioDll {
	
	private static final int MAX = 32767;
	private static final int MIN = -32768;
	/**
	 * Running gain used by stereoToMono. It drops when a summed frame overflows and creeps back
	 * toward 1, and initDllForRecord resets it to 1.
	 */
	private double gainFactor;
	private static final String TAG = "CiSing99AudioDll";
	public static final String iSingCode = "iSing99_Android";	
	private ExecutorService singleExecutor;
	private final Object lock = new Object();
	
	
	RecordDataListener mAudioRecordListener;
	/**
	 * Acts only as a gate for sendPcmData. It is set and cleared without the lock and does not
	 * start or stop any native capture.
	 */
	private boolean mIsRecording = false;
	
	public static final int DEF_DECODE_LEN = 4096;
	
	public interface AudioRecordListener {		
		public void onRecord(byte[] pcm);
	};
	
	public void setAudioRecordLis(RecordDataListener listener) {
        synchronized (lock) {
             mAudioRecordListener = listener;
        }
	};
	
	/**
	 * initDll sets this before its native calls and clears it if they throw. initDllForRecord also
	 * clears it when its own setup throws.
	 */
	private boolean isInit = false;

	// so是否加载成功
	public static boolean isLoaded = false;
	
	/**
	 * iSingSendPCMData reaches the instance methods only through this field, so a buffer that
	 * arrives before getInstance has run is dropped.
	 */
	private static CiSing99AudioDll isdll = null;
	
	/**
	 * Chooses the byte stride per output sample in stereoToMono. The native rate itself is always
	 * set to 44100.
	 */
	private int recordSampleRate = 44100;
	private int playSampleRate = 44100;
	//引入AlsaLib Lib库
	static {
		 // Loads the three libraries in this order and sets isLoaded only as the last step. Any
		 // Throwable from a missing library or from the version call leaves isLoaded false and is
		 // only logged, and initDll then refuses to initialize.
		 try {
			  System.out.println("*********CiSing99AudioDll load***********");
			  System.loadLibrary("GetAudioID");
			  System.out.println("Load GetAudioID lib successful");
			  System.loadLibrary("iSing99-Android-vDev");
			  System.out.println("Load iSing99-Android-vDev lib successful");
			  Log.d(TAG,"Load iSing99dllAlsa_jni lib start");
			  System.loadLibrary("iSing99dllAudio_jni");
			  Log.d(TAG,"Load iSing99dllAlsa_jni lib successful");			  
			  System.out.println("The AlsaLib Version is "+ iSingGetVersion());
			  System.out.println("***********CiSing99AudioDll load*********");
			  isLoaded = true;
		} catch (Throwable parent) {
			 Log.e("CiSing99AudioDll.java", parent.toString());
		}
	}

	
	public boolean IsInitialize() {
		return isInit;
	}

	/**
	 * Returns true when the libraries are loaded and initialization either happened earlier or has
	 * just finished. Returns false when the libraries are not loaded or a native call threw an
	 * Exception. The native side gets a WeakReference, which by itself does not keep the instance
	 * reachable.
	 */
	private boolean initDll() {
		boolean ret = false;
		if (isLoaded) {
			ret = true;
			System.out.println("******CiSing99AudioDll initDll() start*************");
            try {
            	if (!isInit) {
            		isInit = true;
            		System.out.println("initMyJNI() start ");
            		setAudioMode(2, 2);
    				this.initMyJNI(new WeakReference<CiSing99AudioDll>(this));
    				System.out.println("initMyJNI() over ");
    				}
			} catch (Exception e) {
				isInit = false;
				ret = false;
				Log.e("initDll", e.toString());
			}
        }
		System.out.println("**********CiSing99AudioDll initDll() over**********");
		return ret;
	}
	
	/**
	 * Returns -1 and changes nothing unless initDll succeeded; otherwise it returns the native
	 * result of setting the 44100 rate. Each call that gets this far replaces the executor and
	 * shuts down the previous one with shutdownNow, so frames still queued from an earlier session
	 * never reach the listener.
	 */
	public int initDllForRecord(int sampleRate) {
		int ErrorCode = -1;
		AppLogger.getInstance().log("");
        if (isInit) {
            try {
            	gainFactor = 1.0f;
            	ErrorCode = iSingSetRate(44100);
            	recordSampleRate = sampleRate;
            	System.out.println("iSingSetRate return "+ErrorCode);
            	synchronized (lock) {
            		if (singleExecutor != null) {
            			singleExecutor.shutdownNow();
            		}
            		singleExecutor = Executors.newSingleThreadExecutor();
            	}
            } catch (Exception e) {
				isInit = false;
				Log.e("initDll", e.toString());
			}
        } 
		System.out.println("**********CiSing99AudioDll initDll() over**********");
		return ErrorCode;
	}
	
	/**
	 * Makes no native call. It reports 0 when initDll succeeded and -1 otherwise.
	 */
	public int initDllForPlayer()
	{
		AppLogger.getInstance().log("");		
        if (isInit)
			return 0;
        else
        	return -1;
	}
	
	private void DestroyDll() {
		
	}
	
	/**
	 * Clears the recording flag first so sendPcmData stops queuing, then shuts down and drops the
	 * executor. sendPcmData skips every frame while the executor is null, until initDllForRecord
	 * creates a new one.
	 */
	public void DestroyDllForRecord() {	
		if (isInit) {
			stopRecording();
			DestroyDll();
			
			synchronized(lock) {
        		if (singleExecutor != null) {
        			singleExecutor.shutdownNow();
        			singleExecutor = null;
        		}
        	}
		}
	}
	
	public void DestroyDllForPlayer () {
		if (isInit) {
			DestroyDll();
		}		
	}
	
	/**
	 * Synchronized so only one instance is created and initialized. If initDll fails, the instance
	 * is still returned, with IsInitialize false.
	 */
	public static synchronized CiSing99AudioDll getInstance() {
		if (isdll == null) {
			isdll = new CiSing99AudioDll();
			isdll.initDll();
		}
		return isdll;
	}
	
	public void startRecording() {
		mIsRecording = true;
	}
	
	public void stopRecording() {
		mIsRecording = false;
	}
	
	/**
	 * True only when the flag is set and initialization succeeded.
	 */
	public boolean isRecording() {
        return mIsRecording && isInit;
	}
		
	private static void iSingInstInfo_CBFun(int intValue1, int intValue2,
			int intValue3) {
	}
	
	/**
	 * Forwards to the singleton and logs and swallows any Throwable, so no exception leaves this
	 * method. Null data or a missing instance drops the buffer.
	 */
	private static void iSingSendPCMData(byte[] data, int len) {
		try {
			if (isdll != null && data != null) {
				isdll.sendPcmData(data, len);
			}
		} catch (Throwable parent) {
			Log.e("soundcard", "read pcm data error.", parent);
		}
	}
	
	/**
	 * The down-mix runs on the calling thread inside the lock, which keeps gainFactor updates and
	 * executor replacement from interleaving. Only the listener call moves to the executor thread,
	 * and frames are silently dropped when not recording.
	 */
	private void sendPcmData(byte[] data, int len) {		
		if (mIsRecording ) {
			synchronized(lock) {
                short[] buffer = stereoToMono(data, len);
                if (singleExecutor != null) {
                	singleExecutor.execute(new OnPcmDataCaller(buffer));
                }
			}
		}
	}
	
	/**
	 * Carries one mono frame to the listener. run reads the listener when it executes, so a
	 * listener cleared after queuing receives nothing.
	 */
	class OnPcmDataCaller implements Runnable {
		private short[] buffer;
		OnPcmDataCaller(short[] buffer) {
			this.buffer = buffer; 
		}

		@Override
		public void run() {			
			if (mAudioRecordListener != null) {		
	        	// The whole array is reported, with its length as the sample count and an offset
	        	// of 0.
	        	mAudioRecordListener.onRecordData(buffer.length, 0, buffer);	
			}			
		}
		
	}
	
	// 将每帧的两个声道相加为一个采样，溢出时自动降低增益
	private short[] stereoToMono(byte[] audioData, int byteNumbers) {	
		// Sets the stride in bytes per output sample. At 16000 and 44100, each 4-byte frame of two
		// 16-bit channels gives one sample. At 22050, only the first 4 bytes of every 8 are read,
		// so 4096 bytes give 512 samples instead of 1024.
		int sampleByteNumber;
		switch (recordSampleRate) {
        case 16000:
        	sampleByteNumber = 4;
            break;
        case 22050:
        	sampleByteNumber = 8;
        	break;
        case 44100:
        default:
        	sampleByteNumber = 4;
        	break;
		}
		short[] offerSamples = new short[byteNumbers/sampleByteNumber];
		for (int i = 0, j = 0; i < byteNumbers; i+=sampleByteNumber) {
	        // Each channel is a little-endian signed 16-bit value. The low byte is masked to
	        // 0..255 and the high byte is shifted into the top 8 bits, so bytes 0x34 and 0x12 give
	        // 0x1234.
	        short front = (short) ((short) (((short)audioData[i]) & 0x00ff) + (((short)(audioData[i + 1] << 8)) & 0xff00));
	        short back = (short) ((short) (((short)audioData[i + 2]) & 0x00ff) + (((short)(audioData[i + 3] << 8)) & 0xff00));
	        int sum = front + back;
	        sum = (int) ( gainFactor * sum );
	        // Example with gainFactor 1.0: channels of 20000 and 20000 sum to 40000, so gainFactor
	        // becomes 32767/40000, about 0.819, and the sample is clamped to 32767. The recovery
	        // step below then lifts the gain to about 0.825 for the next sample.
	        if ( sum > MAX ) {
	            gainFactor = (double) MAX / sum;
	            sum = MAX;
	        }
	        // MIN divided by a negative sum is positive and below 1, so negative overflow lowers
	        // the gain the same way.
	        if( sum < MIN ) {
	            gainFactor = (double) MIN / sum;
	            sum = MIN;
	        }
	        // Each sample recovers 1/32 of the gap back to 1, so the gain stays at or below 1.
	        // About 4% of the gap remains after 100 samples.
	        if ( gainFactor < 1 ) {
	            gainFactor = gainFactor + (1f - gainFactor) / 32f;
	        }
	        offerSamples[j++] = (short) sum;
		}
		
		return offerSamples;
	}
	
	
	 private static void iSingCBPlayOver(int intValue1) {		 
		
	 } 
	 
	 private static void iSingPK_WordEnd_CBFun(int intValue1) {
		
	 }
	 
	 private static void iSingPK_LineEnd_CBFun(int intValue1) {
		 
	 }	 
	 
	 private static void iSingPK_MIC_CBFun(int intValue1) {
		 
	 }
	 	 
	 private static void HotPlugPullOutCB() {
		 
	 }
	 
	 private static void HotPlugPushInCB() {
		 
	 }

	 
	 private static void iSingInstInfo_CBFun(int intValue1, int intValue2) {
			
	}
    
	 private static void iSingSendDataToTrack(byte[] data, int len) {
			
	}
	
	public static native String iSingGetVersion();

	public native int iSingOpen(String section, String file);
	
	public native int iSingOpenAudioOutput(int cardID);
	
	public native int iSingOpenAudioOutput2(int cardID, int deviceID);

	public native int iSingClose();

	public native int iSingCloseAudioOutput();
	
	public native int iSingSetRate(int rate);

	public native int iSingSetSpectrum(int spectrum);

	public native int iSingStartSpectrum(int nfirst);

	public native int iSingPlayPCM(String file_name, int size, int mode);
	
	public native int iSingPlay(String file_name);

	public native int iSingGetMidiTime();

	public native int iSingGetPlayState();

	public final native int iSingStop();	

	private native void initMyJNI(Object weak_this);
	private native void setAudioMode(int calendarMode, int platformMode);
	//设置数据缓冲区大小
	private native void setAudioBufferSize(int buffSize);
	//设置VocalOnly/SongOnly
	public native int SetChannelBalance(int SongVolume);
	//设置伴奏音量
	public native int iSingSetMelodyVolume(int MelodyVolume);
	//设置人声音量
	public native int iSingSetVolume(int Vocal);	
	//设置改调、升降调
	public native int iSingSetKey(int iKey);
	//设置混响参数 
	public native int MicSetRoomMode(int RoomMode); 
	public native int MicSetVolume(int Volume);
	public native int SetMicVol(int MicVol);
  	public native int iSingGetPCMStreamState();
  	public native int iSingGetPCMStreamTimeMs();
  	// 设置回调函数的接口
  	public native void iSingSetCBFun();
  	public native int iSingGetMicEnergy(int Capture);
  	// 设置节奏音量
  	public native int iSingSetDrumPower(int powerpercent);
  	public native int iSingSetTempo(int Tempo);
  	// 获取伴奏音量
  	public native int[] iSingGetSpeakerPlaybackVolume();
  	// 获取录音音量
  	public native int[] iSingGetMicPlaybackVolume();
  	// 获取录音音量
  	public native int[] iSingGetMicCaptureVolume();
    //    调节演唱比赛模式录音音量. 
  	public native int SetMicGain(int Nlevel);
	public native int iSingWritePCMStream(byte[] baby, int len);
	public native int iSingStartPCMStream(int sample_rate,
			int channel_mask);

	public native int SetPlayVol(int MicVol);

	public native int iSingPlayFromBuffer(byte[] baby, int len);
	
	public native int iSingSetEnableMuteMic(int Enalbe);
  	public native int  MicSetEchoDeep(int EchoDeep);
	public native int  MicSetEchoLevel(int EchoLevel);
	public native int  MicSetEchoScale(int Value);
	//开始播放Wav文件
	public native int iSingPlayWav(String sPlayWavFile);

	public native int iSingPauseWav();

	public native int iSingPause();
	
	public native int iSingPausePCMStream();

	public native int iSingStopPCMStream();

	public native int iSingStopWav();
	
	// 获取当前WAV的播放时间
	public native int iSingGetWaveTime();

	public native int iSingGetWavState();

	// 从缓存播放
	public native int iSingPlayWavBuf(
			byte[] baby, int len);
	
	// 获取频谱
	public native byte[] iSingGetMusicSpectrum();
	
	
}
