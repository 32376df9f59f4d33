/*
 * One page of photo entries with the total, start and count counters and the overdue string, each
 * read by Gson from the key named in its annotation.
 */
package com.iflytek.aichang.tv.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.iflytek.aichang.tv.model.PhotoInfoEntity;

import java.util.List;

public class PhotoGetResult {
	public static final TypeToken<PhotoGetResult> getTypeToken() {
		return new TypeToken<PhotoGetResult>() {
		};
	}
	@SerializedName(value = "overdue")
	@Expose
	public String overDue  ;
	@SerializedName(value = "total")
	@Expose
	public int Total;
	@SerializedName(value = "start")
	@Expose
	public int Start;
	@SerializedName(value = "count")
	@Expose
	public int Count;
	@SerializedName(value = "list")
	@Expose
	public List<PhotoInfoEntity> photoInfoEntities;
}
