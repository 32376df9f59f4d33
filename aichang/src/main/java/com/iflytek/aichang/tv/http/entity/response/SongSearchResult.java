/*
 * A page of song search hits and a separate top list, both lists of SongResourceEntity, with the
 * total, start and count counters.
 */
package com.iflytek.aichang.tv.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.iflytek.aichang.tv.model.SongResourceEntity;

import java.util.List;

public class SongSearchResult {
	/**
	 * Creates a new anonymous TypeToken per call so Gson sees SongSearchResult as the target type.
	 */
	public static final TypeToken<SongSearchResult> getTypeToken() {
		return new TypeToken<SongSearchResult>() {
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
	public List<SongResourceEntity> songResourceEntities;

	/**
	 * Read from "toplist"; null when that key is absent, whatever "list" holds.
	 */
	@SerializedName(value = "toplist")
	@Expose
	public List<SongResourceEntity> topSongResourceEntities;
}
