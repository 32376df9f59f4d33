/*
 * Record of one sung recording that droidparts stores in the CoverEntity table through its @Column
 * fields, and that Gson fills from JSON through its @Expose fields. Some fields are both, some are
 * local only (local path, local status, sample rate), and some are JSON only (user info, counts,
 * target rank, start offsets). progress, serverDate and bSelectedFlag are neither. isMV and
 * isPhoneMV read the numeric covertype, while equals and hashCode agree on the same ten string
 * fields and ignore every local one.
 */
package com.iflytek.aichang.tv.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.iflytek.utils.lang.NumberUtil;

import java.util.Date;

import org.droidparts.annotation.sql.Column;
import org.droidparts.annotation.sql.Table;
import org.droidparts.model.Entity;

@Table(name = "CoverEntity")
public class CoverEntity extends Entity {

    /**
     * Local processing codes for mCoverLocalStatus, running from 10001 to 10006.
     */
    public static final int CODE_WAITING = 10001;
    public static final int CODEING = 10002;
    public static final int UPLOAD_WATIING = 10003;
    public static final int UPLOADING = 10004;
    public static final int UPLOADED = 10005;
    public static final int PAUSE = 10006;

    /**
     * Numeric covertype values: 1 for MP3, and 2 and 3 for the two MV kinds that isMV and
     * isPhoneMV test.
     */
    private static final int COVER_TYPE_MP3 = 1;
    private static final int COVER_TYPE_TV_MV = 2;
    private static final int COVER_TYPE_PHONE_MV = 3;
    public int progress;
    public Date serverDate;
    @Expose
    @SerializedName("coverid")
    @Column(name = "coverid", nullable = false)
    public String coverid = "";
    @Expose
    @SerializedName("songno")
    @Column(name = "songno", nullable = false)
    public String songno = "";
    @Expose
    @SerializedName("resourceno")
    @Column(name = "resourceno", nullable = false)
    public String resourceno = "";
    @Expose
    @SerializedName("accountid")
    @Column(name = "accountid", nullable = false)
    public String accountid = "";
    @Expose
    @SerializedName("singername")
    @Column(name = "singername", nullable = true)
    public String singername = "";
    @Expose
    @SerializedName("resourcename")
    @Column(name = "resourcename", nullable = true)
    public String resourcename = "";
    @Expose
    @SerializedName("totalscore")
    @Column(name = "totalscore", nullable = true)
    public String totalscore = "";
    @Expose
    @SerializedName("pscore")
    @Column(name = "pscore", nullable = true)
    public String pscore = "";
    @Expose
    @SerializedName("tscore")
    @Column(name = "tscore", nullable = true)
    public String tscore = "";
    @Expose
    @SerializedName("dscore")
    @Column(name = "dscore", nullable = true)
    public String dscore = "";
    @Expose
    @SerializedName("createdtime")
    @Column(name = "createdtime", nullable = true)
    public String createdtime = "";
    @Expose
    @SerializedName("covertype")
    @Column(name = "covertype", nullable = false)
    public String covertype = "";
    @Expose
    @SerializedName("soundtype")
    @Column(name = "soundtype", nullable = true)
    public String soundtype = "";
    @Expose
    @SerializedName("scoretype")
    @Column(name = "scoretype", nullable = true)
    public String scoretype = "";
    @Expose
    @SerializedName("coverpath")
    @Column(name = "coverpath", nullable = false)
    public String coverpath = "";
    @Expose
    @SerializedName("sharepath")
    @Column(name = "sharepath", nullable = true)
    public String sharepath = "";
    @Expose
    @SerializedName("resourcepath")
    @Column(name = "resourcepath", nullable = true)
    public String resourcepath = "";
    @Expose
    @SerializedName("encryptlyricspath")
    @Column(name = "encryptlyricspath", nullable = false)
    public String encryptlyricspath = "";
    @Expose
    @SerializedName("isedit")
    @Column(name = "isedit", nullable = false)
    public String isedit = "";
    @Expose
    @SerializedName("status")
    @Column(name = "status", nullable = true)
    public String status = "";
    @Expose
    @SerializedName("frontpicture")
    @Column(name = "frontpicture", nullable = true)
    public String frontpicture = "";

    /**
     * 录制的每个文件对应的本地路径
     */
    @Column(name = "coverlocalpath", nullable = true)
    public String mCoverLocalPath = "";

    /**
     * A selection flag with no column or JSON binding.
     */
    public boolean bSelectedFlag = false;

    /**
     * Stored with the row and starting at CODE_WAITING, so a newly built entity reads as waiting
     * until code moves it on.
     */
    @Column(name = "coverLocalStatus", nullable = false)
    public int mCoverLocalStatus = CODE_WAITING;

    /**
     * Stored, but with no initializer here, so it reads 0 until set.
     */
    @Column(name = "sampleRate", nullable = false)
    public int mSampleRate;

    /**
     * JSON-only fields: the nested AccessUserInfo and the counts have no column, so rows loaded
     * from the table leave them null.
     */
    @Expose
    @SerializedName("userinfo")
    public AccessUserInfo userinfo;
    @Expose
    @SerializedName("flowercount")
    public String flowercount;

    @Expose
    @SerializedName("commentcount")
    public String commentcount;
    @Expose
    @SerializedName("playcount")
    public String playcount;

    /**
     * targettype and target are both stored and JSON-mapped, and copyParam also carries them
     * across.
     */
    @Column(name = "targettype", nullable = true)
    @Expose
    @SerializedName("targettype")
    public String targettype;

    @Column(name = "target", nullable = true)
    @Expose
    @SerializedName("target")
    public String target;

    /**
     * Unlike target, targetrank is JSON only.
     */
    @Expose
    @SerializedName("targetrank")
    public String targetrank;

    /**
     * For example, covertype "2" or "3" gives true and "1" gives false; the string is parsed again
     * on every call.
     */
    public boolean isMV() {
        int type = NumberUtil.parseInt(covertype, 0);
        return type == COVER_TYPE_TV_MV || type == COVER_TYPE_PHONE_MV;
    }

    /**
     * True only for covertype 3, so every phone MV is also an MV for isMV.
     */
    public boolean isPhoneMV() {
        int type = NumberUtil.parseInt(covertype, 0);
        return type == COVER_TYPE_PHONE_MV;
    }

    /**
     * Lists most fields but leaves out singername, sharepath, userinfo, the counts and the target
     * fields; songno is printed without quotes.
     */
    @Override
    public String toString() {
        return "CoverEntity{" +
                "coverid='" + coverid + '\'' +
                ", resourceno='" + resourceno + '\'' +
                ", accountid='" + accountid + '\'' +
                ", resourcename='" + resourcename + '\'' +
                ", totalscore='" + totalscore + '\'' +
                ", pscore='" + pscore + '\'' +
                ", tscore='" + tscore + '\'' +
                ", dscore='" + dscore + '\'' +
                ", createdtime='" + createdtime + '\'' +
                ", covertype='" + covertype + '\'' +
                ", soundtype='" + soundtype + '\'' +
                ", scoretype='" + scoretype + '\'' +
                ", coverpath='" + coverpath + '\'' +
                ", resourcepath='" + resourcepath + '\'' +
                ", encryptlyricspath='" + encryptlyricspath + '\'' +
                ", isedit='" + isedit + '\'' +
                ", status='" + status + '\'' +
                ", frontpicture='" + frontpicture + '\'' +
                ", mCoverLocalPath='" + mCoverLocalPath + '\'' +
                ", singstart='" + singstart + '\'' +
                ", mvstart='" + mvstart + '\'' +
                ", mSampleRate=" + mSampleRate +
                ", mCoverLocalStatus=" + mCoverLocalStatus +
                ", songno=" + songno +
                '}';
    }

    /**
     * Copies coverid, coverpath, encryptlyricspath, frontpicture, targettype and target from
     * entity, leaving local path, status, sample rate and scores as they are. coverid takes part
     * in hashCode, so an entity held in a HashSet or as a HashMap key must be removed before this
     * call and added again after it.
     */
    public void copyParam(CoverEntity entity){
         coverid = entity.coverid;
         coverpath = entity.coverpath;
         encryptlyricspath = entity.encryptlyricspath;
         frontpicture = entity.frontpicture;
        targettype = entity.targettype;
        target = entity.target;
    }


    /**
     * Compares ten string fields null-safely and ignores local status, local path, progress and
     * sample rate, so two copies differing only in local state compare equal.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other)return true;
        if (other==null||getClass()!= other.getClass())return false;
        CoverEntity that = (CoverEntity) other;
        if(this.coverid != null ? !this.coverid.equals(that.coverid) : that.coverid != null) return false;
        if(this.covertype != null ? !this.covertype.equals(that.covertype) : that.covertype != null) return false;
        if(this.createdtime != null ? !this.createdtime.equals(that.createdtime) : that.createdtime != null) return false;
        if(this.encryptlyricspath != null ? !this.encryptlyricspath.equals(that.encryptlyricspath) : that.encryptlyricspath != null) return false;
        if(this.resourcename != null ? !this.resourcename.equals(that.resourcename) : that.resourcename != null) return false;
        if(this.resourceno != null ? !this.resourceno.equals(that.resourceno) : that.resourceno != null) return false;
        if(this.resourcepath != null ? !this.resourcepath.equals(that.resourcepath) : that.resourcepath != null) return false;
        if(this.scoretype != null ? !this.scoretype.equals(that.scoretype) : that.scoretype != null) return false;
        if(this.songno != null ? !this.songno.equals(that.songno) : that.songno != null) return false;
        if(this.totalscore != null ? !this.totalscore.equals(that.totalscore) : that.totalscore != null) return false;
        return true;
    }

    /**
     * Hashes the same ten fields that equals compares, in a different order, so equal objects get
     * equal hashes.
     */
    @Override
    public int hashCode() {
        int result = 0;
        result = 31 * result + (coverid != null ? coverid.hashCode() : 0);
        result = 31 * result + (songno != null ? songno.hashCode() : 0);
        result = 31 * result + (resourceno != null ? resourceno.hashCode() : 0);
        result = 31 * result + (resourcename != null ? resourcename.hashCode() : 0);
        result = 31 * result + (totalscore != null ? totalscore.hashCode() : 0);
        result = 31 * result + (createdtime != null ? createdtime.hashCode() : 0);
        result = 31 * result + (covertype != null ? covertype.hashCode() : 0);
        result = 31 * result + (scoretype != null ? scoretype.hashCode() : 0);
        result = 31 * result + (resourcepath != null ? resourcepath.hashCode() : 0);
        result = 31 * result + (encryptlyricspath != null ? encryptlyricspath.hashCode() : 0);
        return result;
    }

    /**
     * Declared after the methods but mapped like the other fields: JSON only, a long, and 0 when
     * absent.
     */
    @Expose
    @SerializedName("mvstart")
    public long mvstart;

    @Expose
    @SerializedName("singstart")
    public long singstart;
}
