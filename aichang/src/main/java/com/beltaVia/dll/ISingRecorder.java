/*
 * Implements AudioRecorder on top of the shared CiSing99AudioDll and SoundCardManager singletons.
 * init prepares the recording path, takes a card reference, applies fixed starting levels and
 * registers the listener. start, pause, resume and stop only toggle the singleton's recording
 * flag, which decides whether captured frames reach that listener. Most setters forward to a
 * native call only while the card is open, so calls made before init do nothing. release clears
 * the listener, tears down the recording path and returns the card reference.
 */
package com.beltaVia.dll;

import com.iflytek.challenge.recorder.AudioRecorder;
import com.iflytek.challenge.recorder.RecordDataListener;

public class ISingRecorder implements AudioRecorder {
	
    private static final int ROOM_MODE_RECORD = 1;  // 录音棚效果
    private static final int ROOM_MODE_KTV = 3;     // KTV效果
    private static final int ROOM_MODE_CONCERT = 5; // 演唱会效果
	
    private SoundCardManager soundCardManager = null;
	private CiSing99AudioDll  mAudioRecord = null;

	private int sampleRate;
	
	public ISingRecorder(int sampleRate) {
		soundCardManager = SoundCardManager.getInstance();
		mAudioRecord = CiSing99AudioDll.getInstance();
		this.sampleRate = sampleRate;
	}

	@Override
	public boolean start() {
		// Starts only once the singleton is initialized and the card is open, and returns true
		// either way.
		if ( !mAudioRecord.isRecording() && mAudioRecord.IsInitialize() && soundCardManager.isOpened()) {
			mAudioRecord.startRecording();
		} 
		return true;
	}

	@Override
	public boolean init(RecordDataListener  recorderListener) {
		boolean ret = false;
		// initDllForRecord runs first and resets the gain and the executor. audioParameterSet must
		// follow a successful open, because each of its setters is skipped while the card is
		// closed.
		if (mAudioRecord.initDllForRecord(sampleRate) >= 0 && soundCardManager.open()) {
			audioParameterSet();
		    mAudioRecord.setAudioRecordLis(recorderListener);
			ret = true;
		}
		
		return ret;
	}
	
	@Override
	public void release() {
		// The listener is cleared before teardown, so a frame already handed to the executor finds
		// no listener when it runs.
		mAudioRecord.setAudioRecordLis(null);
		
		if (mAudioRecord != null) {
			// Also clears the recording flag and shuts down the executor. The card reference is
			// returned only after that.
			mAudioRecord.DestroyDllForRecord();
		}
		mAudioRecord = null;
		soundCardManager.close();
		soundCardManager = null;
	}
	
	@Override
	public boolean stop() {
		// Only clears the flag. The card stays open, and data still arriving is dropped in
		// sendPcmData.
		mAudioRecord.stopRecording();
		return true;
	}
	
	private void audioParameterSet() {
		// These levels are applied on every init and override anything set through the setters
		// before it.
		iSingSetEnableMuteMic(0);
		iSingSetVolume(40);
		iSingSetMelodyVolume(40);
		
		MicSetVolume(80);    	//80%
		SetMicGain(40);
		iSingSetTempo(100); 	 //100%
		iSingSetKey(0);
		iSingSetDrumPower(150);
	}
	
	@Override
	public void setSystemVolume(int volume) {
		if (mAudioRecord != null && soundCardManager.isOpened()) {
			mAudioRecord.SetPlayVol(volume);
		}
	}
	
	public void iSingSetEnableMuteMic(int Enable) {
		if (mAudioRecord != null && soundCardManager.isOpened()) {
			mAudioRecord.iSingSetEnableMuteMic(Enable);
		}	
	}
	
	@Override
	public void setMicVolume(int volume) {
		if  (mAudioRecord != null && soundCardManager.isOpened()){
			mAudioRecord.SetMicVol(volume);        // 改变 人声大小
		}
	}
	
	public void iSingSetVolume(int Vocal) {
		if (mAudioRecord != null && soundCardManager.isOpened()){
			mAudioRecord.iSingSetVolume(Vocal);
		}
	}
	
	public void MicSetVolume(int Volume) {
		if (mAudioRecord != null && soundCardManager.isOpened()) {
			mAudioRecord.MicSetVolume(Volume);	
		}
	}
	
	public void iSingSetKey(int iKey) {
		if (mAudioRecord != null && soundCardManager.isOpened()){
			mAudioRecord.iSingSetKey(iKey);
		}
	}
	
	/**
	 * 设置声音模式
	 * @param mode
	 * 1:录音棚效果；3:KTV效果；5:演唱会效果；
	 */
	public void MicSetRoomMode(int mode) {
		if (mAudioRecord != null && soundCardManager.isOpened()){
			mAudioRecord.MicSetRoomMode(mode);
		}
	}
	
	public void iSingSetDrumPower(int level) {
		if (mAudioRecord != null && soundCardManager.isOpened()) {
			mAudioRecord.iSingSetDrumPower(level);
		}
	}
	
	public void SetMicGain(int Nlevel) {
		if (mAudioRecord != null && soundCardManager.isOpened()) {
			mAudioRecord.SetMicGain(Nlevel);
		}
	}
	
	// 设置伴奏音量
	public void iSingSetMelodyVolume(int MelodyVolume){
		if (mAudioRecord != null && soundCardManager.isOpened()) {	
			mAudioRecord.iSingSetMelodyVolume(MelodyVolume);
		}
	}

	//获取演唱比赛的录音音量
	public int iSingGetMicCaptureVolume(){
		if (mAudioRecord != null && soundCardManager.isOpened()) {
			// Only the first element of the native array is used. A null or empty array, or a
			// closed card, gives -1.
			int volume[] = mAudioRecord.iSingGetMicCaptureVolume();
			if (volume != null && volume.length > 0) {
				return volume[0];
			}
		}
		return -1;
	}
	
	//获取演唱比赛的MIC音量
	public int iSingGetMicPlayBackVolume(){
		if (mAudioRecord != null && soundCardManager.isOpened()) {	
			int volume[] = mAudioRecord.iSingGetMicPlaybackVolume();
			if (volume != null && volume.length > 0) {
				return volume[0];
			}
		}
		return -1;
	}

	//获取演唱比赛的Speaker伴奏音量
	public int iSingGetSpeekerVolume(){
		if (mAudioRecord != null && soundCardManager.isOpened()) {
			int volume[] = mAudioRecord.iSingGetSpeakerPlaybackVolume();
			if (volume != null && volume.length > 0) {
				return volume[0];
			}
		}
		return -1;
	}
	
	
	//设置演唱比赛的节拍
	public void iSingSetTempo(int tempo){
		if (mAudioRecord != null && soundCardManager.isOpened()) {
				mAudioRecord.iSingSetTempo(tempo);
		}
	}
	
	/**
	 * 获取当前录音的一帧数据能量
	 */
	public int iSingGetMicEnergy() {
		// Unlike the setters, this method and the two spectrum calls skip the open-card check and
		// only need the instance. Capture index 0 is passed.
		if (mAudioRecord != null) {
			return mAudioRecord.iSingGetMicEnergy(0);
		} else {
			return 0;
		}
	}
	
	/**
	 * 设置频谱状态 
	 */
	public int iSingSetSpectrum(int nflags) {
		int ret = -1;
		if (mAudioRecord != null) {
			ret = mAudioRecord.iSingSetSpectrum(nflags);
		}
		return ret;
	}
	
	/**
	 * 启动频谱 
	 */
	public int iSingStartSpectrum(int nfirst) {
		int ret = -1;
		if (mAudioRecord != null) {
			ret = mAudioRecord.iSingStartSpectrum(nfirst);			 
		}
		return ret;
	}
	
	/**
	 * return the state of record;
	 */
	@Override
	public synchronized boolean isRecording() {
		return mAudioRecord.isRecording();
	}

	@Override
	public boolean pause() {
		// Clears the same flag as stop; resume sets it again without reopening anything.
		mAudioRecord.stopRecording();
		return true;
	}

	@Override
	public boolean resume() {
		mAudioRecord.startRecording();
		return true;
	}

	public int getSystemVolume() {
		return -1;
	}

	public int getMicVolume() {
		return -1;
	}

	@Override
	public void setReverbMode(int mode) {
		// Any mode other than 1 or 5, including 3, maps to the KTV setting.
		int roomMode = ROOM_MODE_KTV;
        switch (mode) {
		case 5:
			roomMode = ROOM_MODE_CONCERT;
			break;
		case 1:
			roomMode = ROOM_MODE_RECORD;
			break;
		default:
			roomMode = ROOM_MODE_KTV;
			break;
        }
		MicSetRoomMode(roomMode);
	}
	
	@Override
	public void mute(boolean mute) {
		
	}

	public int getReverbMode() {
		return -1;
	}

	public int getMicNumber() {
        return 2;
	}

	@Override
	public int setReverbValue(int value) {
		return 0;
	}

	@Override
	public int getReverbValue() {
		return 0;
	}

	@Override
	public int getReverbMax() {
		return 0;
	}
	
	
		
}
