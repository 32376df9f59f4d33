/*
 * Request body that adds a single resource number, sent as resourceno, to the base parameters.
 */
package com.iflytek.aichang.tv.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SongGetUrlParam extends ReqBaseParam{
    @Expose
    @SerializedName("resourceno")
    public String resourceno;

    public SongGetUrlParam(String resourceno) {

        this.resourceno = resourceno;
    }
}
