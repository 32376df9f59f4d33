/*
 * Request body reporting one song download: the song id, song and singer names, a status, a
 * download type and a song list id, all sent as strings.
 */
package com.iflytek.aichang.tv.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReportSongDownloadParam extends ReqBaseParam {
    @SerializedName("songid")
    @Expose
    public String songid;
    @SerializedName("songName")
    @Expose
    public String songName;
    @SerializedName("singerName")
    @Expose
    public String singerName;
    @SerializedName("downStatus")
    @Expose
    public String downStatus;
    @SerializedName("downloadType")
    @Expose
    public String downloadType;
    @SerializedName("songListId")
    @Expose
    public String songListId;

    /**
     * The names here are the intended downloadType values. The field is a plain String, so nothing
     * forces callers to use them, and a caller would pass, for example,
     * DownloadType.songList.name().
     */
    public enum DownloadType{
        activity,songList,common
    }

    /**
     * The names here are the intended downStatus values; as with the download type, the field does
     * not enforce them.
     */
    public enum DownStatus{
        success,fail
    }

    /**
     * Every argument, including songListId, is stored unchanged, so a null argument leaves that
     * field null.
     */
    public ReportSongDownloadParam(String songid, String songName, String singerName,
                                   String downStatus, String downloadType, String songListId){
        this.songid = songid;
        this.songName = songName;
        this.singerName = singerName;
        this.downStatus = downStatus;
        this.downloadType = downloadType;
        this.songListId = songListId;
    }
}
