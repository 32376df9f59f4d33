/*
 * Deprecated mutable holder for the state of one singing session: play state, the playing song
 * resource, lyric lines with the current index, time counters, song mode, save and scoring
 * switches and two volume levels. It does no validation or copying: every setter stores its
 * argument, and every getter returns the stored value or reference.
 */
package com.iflytek.aichang.tv.model;

import java.util.List;

@Deprecated
public class ChallengeSing {

	private String lastscore;

	private boolean isoriginal = false;

	private String playstate;
	private SongResourceEntity playingsongresouce;
	/**
	 * Scoring and saving both default to on.
	 */
	private boolean isScoreMode = true;

	/**
	 * Starts at -1, which is not a valid index into lyricentites.
	 */
	private int currentlyricindex = -1;

	/**
	 * Null until setLyricentites is called; the getter hands back the same list, so changes made
	 * through it reach this object.
	 */
	private List<String> lyricentites;

	private int currenttime = 0;

	private int totaltime = 0;
	private int songmode = 3;
	
	private boolean isSave = true;
	
	/**
	 * Both volumes start at -1 rather than 0 until a setter stores a level.
	 */
	private int volume = -1;
	private int micvolume = -1;

	public ChallengeSing(){}


	public String getPlaystate() {
		return playstate;
	}


	public void setPlaystate(String playstate) {
		this.playstate = playstate;
	}


	public SongResourceEntity getPlayingsongresouce() {
		return playingsongresouce;
	}


	public void setPlayingsongresouce(SongResourceEntity playingsongresouce) {
		this.playingsongresouce = playingsongresouce;
	}


	public int getSongmode() {
		return songmode;
	}

	public void setSongmode(int songmode) {
		this.songmode = songmode;
	}
	public String getLastscore() {
		return lastscore;
	}
	public void setLastscore(String lastscore) {
		this.lastscore = lastscore;
	}
	public boolean isIsoriginal() {
		return isoriginal;
	}
	public void setIsoriginal(boolean isoriginal) {
		this.isoriginal = isoriginal;
	}
	public boolean isScoreMode() {
		return isScoreMode;
	}
	public void setScoreMode(boolean isScoreMode) {
		this.isScoreMode = isScoreMode;
	}
	public void setLyricentites(List<String> lyricentites) {
		this.lyricentites = lyricentites;
	}
	public List<String> getLyricentites() {
		return lyricentites;
	}
	public int getCurrentlyricindex() {
		return currentlyricindex;
	}
	public void setCurrentlyricindex(int currentlyricindex) {
		this.currentlyricindex = currentlyricindex;
	}
	public int getTotaltime() {
		return totaltime;
	}
	public void setTotaltime(int totaltime) {
		this.totaltime = totaltime;
	}

	public int getCurrenttime() {
		return currenttime;
	}

	public void setCurrenttime(int currenttime) {
		this.currenttime = currenttime;
	}

	public boolean isSave() {
		return isSave;
	}

	public void setSave(boolean isSave) {
		this.isSave = isSave;
	}

	public int getVolume() {
		return volume;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}

	public int getMicvolume() {
		return micvolume;
	}

	public void setMicvolume(int micvolume) {
		this.micvolume = micvolume;
	}

	
}
