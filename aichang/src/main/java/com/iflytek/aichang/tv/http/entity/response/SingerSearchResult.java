/*
 * A page of singer search hits plus a separate top list, with the total, start and count counters;
 * getTypeToken hands Gson the concrete type to build.
 */
package com.iflytek.aichang.tv.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.iflytek.aichang.tv.model.SingerEntity;

import java.util.List;

public class SingerSearchResult {
	public static final TypeToken<SingerSearchResult> getTypeToken() {
		return new TypeToken<SingerSearchResult>() {
		};
	}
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
	public List<SingerEntity> singerEntities;

	/**
	 * Read from "toplist", apart from the main "list"; either list is null when its own key is
	 * missing.
	 */
	@SerializedName(value = "toplist")
	@Expose
	public List<SingerEntity> topSingerEntities;
}
