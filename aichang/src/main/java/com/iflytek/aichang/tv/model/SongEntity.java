/*
 * Song queue entry: the base song resource plus who queued it (ucid, nickName, headIcon) and
 * playTime. It is stored in table SongEntity and read or written as JSON.
 */
package com.iflytek.aichang.tv.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.iflytek.utils.string.StringUtils2;

import org.droidparts.annotation.sql.Column;
import org.droidparts.annotation.sql.Table;

@Table(name = "SongEntity")
public class SongEntity extends SongResourceEntity {

    @Expose
    @SerializedName("ucid")
    @Column(name = "ucid", nullable = true)
    public String ucid = "";

    @Expose
    @SerializedName("nickName")
    @Column(name = "nickName", nullable = true)
    public String nickName = "";

    @Expose
    @SerializedName("headIcon")
    @Column(name = "headIcon", nullable = true)
    public String headIcon = "";

    @Expose
    @SerializedName("playTime")
    @Column(name = "playTime", nullable = false)
    public long playTime = 0;

    public SongEntity() {
        super();
    }

    public SongEntity(SongEntity another) {
        super(another);
        if (this != another) {
            ucid = another.ucid;
            nickName = another.nickName;
            headIcon = another.headIcon;
            playTime = another.playTime;
        }
    }

    /**
     * Copies only the base fields, so ucid, nickName and headIcon stay empty and playTime stays 0.
     */
    public SongEntity(SongResourceEntity songResourceEntity) {
        super(songResourceEntity);
    }

    /**
     * True only when both ucid and nickName pass StringUtils2.isNotEmpty, so a nickname without a
     * ucid does not count.
     */
    public boolean isBindingAccount() {
        return StringUtils2.isNotEmpty(ucid) && StringUtils2.isNotEmpty(nickName);
    }

}
