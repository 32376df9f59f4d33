/*
 * Shares one native sound card output among its users through a reference count. The first
 * successful open locates the card and opens it, later opens only add to the count, and the close
 * that brings the count to zero closes the output. open and close share a static lock, while
 * isOpened reads the volatile count without it.
 */
package com.beltaVia.dll;

import android.util.Log;

public class SoundCardManager {

	private static Object lock = new Object();
	private static SoundCardManager instance = null;
	private CiSing99DevNum audioCardDev = null;
	private CiSing99AudioDll  mAudioRecord = null;
	
	private static volatile int refCount = 0;
	private SoundCardManager() {
		audioCardDev = CiSing99DevNum.getInstance();
		mAudioRecord = CiSing99AudioDll.getInstance();
	}
	
	public static SoundCardManager getInstance() {
		if (instance == null) {
			instance = new SoundCardManager();
		}
		return instance;
	}
	
	public boolean isConnected() {
		return audioCardDev.getiSing1799SoundCard() >= 0 ? true : false;
	}
	
	public boolean open() {	
		boolean ret = true;
		synchronized(lock) {
			// Later callers are counted without checking the device again, so each successful open
			// needs a matching close.
			if (refCount > 0) {
				Log.i(this.getClass().toString(), "Soundcard already open!");
				refCount ++;
			} else {
				int SoundCardID = audioCardDev.getiSing1799SoundCard();
				Log.i(this.getClass().toString(), ">>>>The Sound Card Dev is==" + SoundCardID);
				//如果找不到iSing设备直接退出
	            if (SoundCardID < 0) {
	            	ret = false; 
	                Log.i(this.getClass().toString(),  ">>>LoadiSing99Audio()--No Find Sound Card Devices");
	            } else {
	            	mAudioRecord.iSingSetCBFun();
	            	// The card ID is passed as both the card and the device. On failure the count
	            	// stays 0, so the next open tries again.
	            	int AudioFD = mAudioRecord.iSingOpenAudioOutput2(SoundCardID, SoundCardID);
	            	if (AudioFD<0) {
	            		ret = false; 
	            		Log.i(this.getClass().toString(),  ">>>>Open Sound Card Fail");					
	            	} else {
	            		Log.i(this.getClass().toString(),  ">>>>The Audio Fd is " + AudioFD );
	            		refCount ++;
	            		ret = true;
	            	}
	            }
			}
			return ret;
		}
		
	}
	
	public void close() {
		synchronized(lock) {
			// Extra closes at zero are ignored. For example, two opens and one close leave a count
			// of 1 with the output still open.
			if (refCount != 0) {
				refCount--;
				if (refCount == 0) {
					mAudioRecord.iSingCloseAudioOutput();
				}
			}
		}
		
	}
	
	public boolean isOpened() {
		return refCount > 0 ? true : false;
	}
}
