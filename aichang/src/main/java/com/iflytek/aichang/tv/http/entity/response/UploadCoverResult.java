/*
 * Wraps the cover entity read from key "cover", null if absent; getTypeToken gives Gson its
 * concrete type.
 */
package com.iflytek.aichang.tv.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.iflytek.aichang.tv.model.CoverEntity;

public class UploadCoverResult {
	public static final TypeToken<UploadCoverResult> getTypeToken() {
		return new TypeToken<UploadCoverResult>() {
		};
	}
    @SerializedName(value = "cover")
    @Expose
    public CoverEntity coverEntity;
}
