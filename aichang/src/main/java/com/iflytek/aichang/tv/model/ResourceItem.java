/*
 * Pairs a song resource entity with the local locations of its downloaded files: audio, video, raw
 * lyrics and formatted lyrics. Each location is null until its setter runs, and a separate flag
 * records whether loading finished. CoverItem reads resourceEntity's fields directly to fill a new
 * cover.
 */
package com.iflytek.aichang.tv.model;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

/**
 * 採樣資源模型
 */
public class ResourceItem implements Serializable {
    /**
     * Starts false and changes only through setLoadComplete; nothing in this class sets it.
     */
    private boolean isLoadComplete = false;
    /**
     * Assigned once in the constructor without a null check; callers such as CoverItem dereference
     * it directly.
     */
    public final SongResourceEntity resourceEntity;

    public ResourceItem(SongResourceEntity resourceEntity) {
        this.resourceEntity = resourceEntity;
    }

    /**
     * 下载到本地的music uri
     */
    private String localMP3Uri;

    /**
     * 兼容视频格式
     */
    private String localMvUri;

    public String getLocalMP3Uri() {
        return localMP3Uri;
    }

    public void setLocalMP3Uri(String localMP3Uri) {
        this.localMP3Uri = localMP3Uri;
    }

    /**
     * 本地歌词uri
     */
    private String localLyricUri;

    public String getLocalMvUri() {
        return localMvUri;
    }

    public void setLocalMvUri(String localMvUri) {
        this.localMvUri = localMvUri;
    }

    public String getLocalLyricUri() {
        return localLyricUri;
    }

    public void setLocalLyricUri(String localLyricUri) {
        this.localLyricUri = localLyricUri;
    }

    /**
     * 格式化后的歌词
     */
    private String localPlainLyricUri;

    public String getLocalPlainLyricUri() {
        return localPlainLyricUri;
    }

    public void setLocalPlainLyricUri(String localPlainLyricUri) {
        this.localPlainLyricUri = localPlainLyricUri;
    }

    public boolean isLoadComplete() {
        return isLoadComplete;
    }

    public void setLoadComplete(boolean isLoadComplete) {
        this.isLoadComplete = isLoadComplete;
    }

    /**
     * Lists every field except id.
     */
    @Override
    public String toString() {
        return "ResourceItem{" +
                "resourceEntity=" + resourceEntity +
                ", localMP3Uri='" + localMP3Uri + '\'' +
                ", localMvUri='" + localMvUri + '\'' +
                ", localLyricUri='" + localLyricUri + '\'' +
                ", localPlainLyricUri='" + localPlainLyricUri + '\'' +
                ", isLoadComplete=" + isLoadComplete +
                '}';
    }

    /**
     * Marks the primary key for the xUtils database mapping; it has no accessors here.
     */
    @Id
    private int id;
}
