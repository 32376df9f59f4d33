/*
 * Song resource reply: the cansing and billingdesc strings, empty by default, and the singresource
 * entity, which is null when its key is absent.
 */
package com.iflytek.aichang.tv.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.iflytek.aichang.tv.model.SongResourceEntity;

public class SongGetUrlResult {
    /**
     * Returns a fresh anonymous TypeToken on each call; the subclass keeps the generic type that
     * erasure would otherwise drop.
     */
    public static final  TypeToken<SongGetUrlResult> getTypeToken(){
        return new TypeToken<SongGetUrlResult>(){};
    }
    @SerializedName(value = "cansing")
    @Expose
    public String cansing ="";

    @SerializedName(value = "billingdesc")
    @Expose
    public String billingdesc ="";

    @SerializedName(value = "singresource")
    @Expose
    public SongResourceEntity singresource;
}
