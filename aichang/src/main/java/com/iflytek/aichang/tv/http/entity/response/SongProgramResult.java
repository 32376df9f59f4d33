/*
 * One page of song resources together with the column entity read from "columninfo" and the total,
 * start and count counters.
 */
package com.iflytek.aichang.tv.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.iflytek.aichang.tv.model.ColumnEntity;
import com.iflytek.aichang.tv.model.SongResourceEntity;

import java.util.List;

public class SongProgramResult {
	public static final TypeToken<SongProgramResult> getTypeToken() {
		return new TypeToken<SongProgramResult>() {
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

	/**
	 * The field shares its type's name, so in expressions within this class the bare name means
	 * the field, not the type.
	 */
	@SerializedName(value = "columninfo")
	@Expose
	public ColumnEntity ColumnEntity;

	/**
	 * Null when the reply has no "list" key.
	 */
	@SerializedName(value = "list")
	@Expose
	public List<SongResourceEntity> songResourceEntities;
}
