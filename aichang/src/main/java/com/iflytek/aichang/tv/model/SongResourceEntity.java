/*
 * Holds one song resource in fields that Gson fills by their @SerializedName keys and droidparts
 * maps by @Column to table columns. The resourcetype string is classified by four predicates that
 * share the private type codes. equals and hashCode rest on seven identity fields only: name,
 * number, path, type, score type, singer name and singer number. So records that differ only in
 * play count, status or paths for lyrics and pictures count as the same song. The copy constructor
 * delegates to copyAllMember.
 */
package com.iflytek.aichang.tv.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.iflytek.utils.lang.NumberUtil;

import java.util.List;

import org.droidparts.annotation.sql.Column;
import org.droidparts.annotation.sql.Table;
import org.droidparts.model.Entity;

/**
 * Song resource parsed from JSON and stored in the SongResourceEntity table.
 */
@Table(name = "SongResourceEntity")
public class SongResourceEntity extends Entity {
    /**
     * These are the resourcetype codes. 1 and 2 have an original track, 3 and 4 do not.
     */
    private static final int RESOURCE_TYPE_AUDIO = 1;
    private static final int RESOURCE_TYPE_VIDEO = 2;
    private static final int RESOURCE_TYPE_AUDIO_NO_ORIGINAL = 3;
    private static final int RESOURCE_TYPE_VIDEO_NO_ORIGINAL = 4;


    /**
     * Each string field starts as an empty string, so a fresh instance holds no null in these
     * columns until a parser or a copy writes one.
     */
    @Expose
    @SerializedName("resourceno")
    @Column(name = "resourceno", nullable = false)
    public String resourceno = "";

    @Expose
    @SerializedName("singerno")
    @Column(name = "singerno", nullable = true)
    public String singerno = "";

    @Expose
    @SerializedName("resourcename")
    @Column(name = "resourcename", nullable = false)
    public String resourcename = "";

    @Expose
    @SerializedName("singername")
    @Column(name = "singername", nullable = true)
    public String singername = "";

    @Expose
    @SerializedName("status")
    @Column(name = "status", nullable = true)
    public String status = "";

    @Expose
    @SerializedName("resourcetype")
    @Column(name = "resourcetype", nullable = false)
    public String resourcetype = "";

    @Expose
    @SerializedName("scoretype")
    @Column(name = "scoretype", nullable = false)
    public String scoretype = "";

    @Expose
    @SerializedName("resourcepath")
    @Column(name = "resourcepath", nullable = false)
    public String resourcepath = "";

    @Expose
    @SerializedName("encryptlyricspath")
    @Column(name = "encryptlyricspath", nullable = false)
    public String encryptlyricspath = "";

    @Expose
    @SerializedName("updatedTime")
    @Column(name = "updatedTime", nullable = true)
    public String updatedTime = "";

    @Expose
    @SerializedName("oldTime")
    @Column(name = "oldTime", nullable = true)
    public String oldTime = "";

    @Expose
    @SerializedName("songlength")
    @Column(name = "songlength", nullable = true)
    public String songlength = "";

    @Expose
    @SerializedName("picpath")
    @Column(name = "picpath", nullable = true)
    public String picpath = "";


    @Expose
    @SerializedName("resourceinfos")
    public List<ResourceinfoEntity> resourceinfos;


    /**
     * 实际播放次数
     */
    @Expose
    @SerializedName("playCount")
    @Column(name = "playCount", nullable = false)
    public int playCount = 0;

    /**
     * 存储到数据库
     */
    @Column(name = "resourceinfos", nullable = false)
    public String resourceinfosStr;


    /**
     * Leaves every field at its declared default: empty strings, playCount 0, and both
     * resourceinfos fields null.
     */
    public SongResourceEntity() {
        super();
    }

    /**
     * Goes through copyAllMember, so the new object shares another's resourceinfos list and keeps
     * resourceinfosStr null. A null argument throws NullPointerException on the first field read.
     */
    public SongResourceEntity(SongResourceEntity another) {
        copyAllMember(another);
    }

    public boolean isVideo() {
        // An empty or non-numeric resourcetype parses as 0, so all four type checks return false
        // for it.
        int type = NumberUtil.parseInt(resourcetype, 0);
        // Example: "4" parses to 4 and gives true, "3" gives false, because only codes 2 and 4 are
        // video.
        return type == RESOURCE_TYPE_VIDEO || type == RESOURCE_TYPE_VIDEO_NO_ORIGINAL;
    }

    public boolean isAudio() {
        int type = NumberUtil.parseInt(resourcetype, 0);
        // Example: "1" and "3" give true, "2" gives false; the video and audio checks never both
        // return true.
        return type == RESOURCE_TYPE_AUDIO || type == RESOURCE_TYPE_AUDIO_NO_ORIGINAL;
    }

    public boolean isSupportResource() {
        int type = NumberUtil.parseInt(resourcetype, 0);
        // Accepts only the closed range 1 to 4, so "0", "5" or a negative code gives false.
        return type >= RESOURCE_TYPE_AUDIO && type <= RESOURCE_TYPE_VIDEO_NO_ORIGINAL;
    }

    public boolean haveOriginalSound() {
        int type = NumberUtil.parseInt(resourcetype, 0);
        // Example: "2" gives true and "4" gives false, because the no-original codes 3 and 4 lack
        // the original track.
        return type == RESOURCE_TYPE_AUDIO || type == RESOURCE_TYPE_VIDEO;
    }

    @Override
    public String toString() {
        // Leaves out oldTime, resourceinfos and resourceinfosStr.
        return "SongResourceEntity{" +
                "resourceno='" + resourceno + '\'' +
                ", singerno='" + singerno + '\'' +
                ", resourcename='" + resourcename + '\'' +
                ", singername='" + singername + '\'' +
                ", status='" + status + '\'' +
                ", resourcetype='" + resourcetype + '\'' +
                ", scoretype='" + scoretype + '\'' +
                ", resourcepath='" + resourcepath + '\'' +
                ", encryptlyricspath='" + encryptlyricspath + '\'' +
                ", updatedTime='" + updatedTime + '\'' +
                ", songlength='" + songlength + '\'' +
                ", picpath='" + picpath + '\'' +
                ", playCount=" + playCount +
                '}';
    }

    /**
     * The list reference in resourceinfos is assigned, so both objects share one list.
     * resourceinfosStr is not copied.
     */
    public void copyAllMember(SongResourceEntity another) {
        // Copying from itself is skipped, which leaves the object unchanged.
        if (another != this) {
            resourceno = another.resourceno;
            singerno = another.singerno;
            resourcename = another.resourcename;
            singername = another.singername;
            status = another.status;
            resourcetype = another.resourcetype;
            scoretype = another.scoretype;
            resourcepath = another.resourcepath;
            encryptlyricspath = another.encryptlyricspath;
            updatedTime = another.updatedTime;
            songlength = another.songlength;
            picpath = another.picpath;
            playCount = another.playCount;
            // Also copied, although equals ignores it, so a copy matches the source in these
            // fields too.
            oldTime = another.oldTime;
            resourceinfos = another.resourceinfos;
        }
    }

    @Override
    public int hashCode() {
        // A null field adds 0, which agrees with equals, where two null fields count as equal.
        final int prime = 31;
        // Mixes in the same seven fields that equals compares.
        int result = 1;
        result = prime * result + ((resourcename == null) ? 0 : resourcename.hashCode());
        result = prime * result + ((resourceno == null) ? 0 : resourceno.hashCode());
        result = prime * result + ((resourcepath == null) ? 0 : resourcepath.hashCode());
        result = prime * result + ((resourcetype == null) ? 0 : resourcetype.hashCode());
        result = prime * result + ((scoretype == null) ? 0 : scoretype.hashCode());
        result = prime * result + ((singername == null) ? 0 : singername.hashCode());
        result = prime * result + ((singerno == null) ? 0 : singerno.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // Stays false when obj is null, so equals(null) returns false.
        boolean result = false;
        if (null != obj) {
            if (this == obj) {
                result = true;
            } else {
                SongResourceEntity other = (SongResourceEntity) obj;
                // Each field matches only when both are null or both are equal strings, so a null
                // field never equals an empty one. status, encryptlyricspath, updatedTime,
                // oldTime, songlength, picpath, playCount and resourceinfos are not compared.
                // Example: two records with the same seven fields but play counts 3 and 7 are
                // equal.
                result = (null == resourcename ? (null == other.resourcename) : resourcename
                        .equals(other.resourcename))
                        && (null == resourceno ? (null == other.resourceno) : resourceno
                                .equals(other.resourceno))
                        && (null == resourcepath ? (null == other.resourcepath) : resourcepath
                                .equals(other.resourcepath))
                        && (null == resourcetype ? (null == other.resourcetype) : resourcetype
                                .equals(other.resourcetype))
                        && (null == scoretype ? (null == other.scoretype) : scoretype
                                .equals(other.scoretype))
                        && (null == singername ? (null == other.singername) : singername
                                .equals(other.singername))
                        && (null == singerno ? (null == other.singerno) : singerno
                                .equals(other.singerno));
            }
        }
        return result;
    }
}
