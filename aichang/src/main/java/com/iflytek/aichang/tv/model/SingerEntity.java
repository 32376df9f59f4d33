/*
 * Singer record mapped from JSON through Gson annotations, whose identity rests on singername and
 * singerno alone.
 */
package com.iflytek.aichang.tv.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SingerEntity implements Serializable {

    @Expose
    @SerializedName("singerno")
    public String singerno = "";

    @Expose
    @SerializedName("singername")
    public String singername = "";

    @Expose
    @SerializedName("namefirstletter")
    public String namefirstletter = "";

    @Expose
    @SerializedName("avatar")
    public String avatar = "";

    @Expose
    @SerializedName("birthplace")
    public String birthplace = "";

    /**
     * Built from the same two fields as equals, with a null counting as 0, so equal singers hash
     * alike.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((singername == null) ? 0 : singername.hashCode());
        result = prime * result + ((singerno == null) ? 0 : singerno.hashCode());
        return result;
    }

    /**
     * Null-safe on both fields. namefirstletter, avatar and birthplace are ignored, so two records
     * with the same name and number but different avatars are equal.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (null != obj) {
            if (this == obj) {
                result = true;
            } else {
                SingerEntity other = (SingerEntity) obj;
                result = (null == singername ? (null == other.singername) : singername
                        .equals(other.singername))
                        && (null == singerno ? (null == other.singerno) : singerno
                                .equals(other.singerno));
            }
        }
        return result;
    }

}
