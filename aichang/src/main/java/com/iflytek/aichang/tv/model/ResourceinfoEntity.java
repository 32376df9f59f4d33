/*
 * Holds one Gson-mapped JSON record of five serializable string fields. Equality compares all five
 * fields, and hashCode mixes the same five, so equal records also hash alike in hash-based
 * collections.
 */
package com.iflytek.aichang.tv.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Describes one resource variant of a song.
 */
public class ResourceinfoEntity implements Serializable {
    /**
     * Each field starts as an empty string, so a key missing from the JSON leaves "" rather than
     * null; public fields can still be set to null, which equals and hashCode both allow for.
     */
    @Expose
    @SerializedName("type")
    public String type = "";

    @Expose
    @SerializedName("path")
    public String path = "";

    @Expose
    @SerializedName("lrc")
    public String lrc = "";

    @Expose
    @SerializedName("scoreType")
    public String scoretype = "";

    @Expose
    @SerializedName("label")
    public String label = "";

    /**
     * This mixes in the five fields compared by equals.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null field adds 0, so with all five fields null the result is 31^5 = 28629151.
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        result = prime * result + ((path == null) ? 0 : path.hashCode());
        result = prime * result + ((lrc == null) ? 0 : lrc.hashCode());
        result = prime * result + ((scoretype == null) ? 0 : scoretype.hashCode());
        result = prime * result + ((label == null) ? 0 : label.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (null != obj) {
            if (this == obj) {
                result = true;
            } else {
                ResourceinfoEntity other = (ResourceinfoEntity) obj;
                // A pair matches when both are null or equals accepts them, and && stops at the
                // first mismatch in the order type, path, lrc, scoretype, label.
                result = ((null == type ? (null == other.type) : type.equals(other.type)))
                        && (null == path ? (null == other.path) : path.equals(other.path))
                        && (null == lrc ? (null == other.lrc) : lrc.equals(other.lrc))
                        && (null == scoretype ? (null == other.scoretype)
                                : scoretype.equals(other.scoretype))
                        && (null == label ? (null == other.label) : label.equals(other.label));
            }
        }
        return result;
    }

}
