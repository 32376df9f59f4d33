/*
 * Serializable activity record filled by Gson, each field bound to the JSON key of the same name.
 * Every value, begin, end, joincount and maxupload included, is kept as a raw string, and keys
 * missing from the JSON leave the empty-string default.
 */
package com.iflytek.aichang.tv.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ActInfo implements Serializable{
	@Expose
	@SerializedName("uuid")
	public String uuid = "";
	@Expose
	@SerializedName("name")
	public String name = "";
	@Expose
	@SerializedName("poster")
	public String poster = "";
	@Expose
	@SerializedName("status")
	public String status = "";
	@Expose
	@SerializedName("begin")
	public String begin = "";
	@Expose
	@SerializedName("end")
	public String end = "";
	@Expose
	@SerializedName("joincount")
	public String joincount = "";
	@Expose
	@SerializedName("rule")
	public String rule = "";
	@Expose
	@SerializedName("prize")
	public String prize = "";
	@Expose
	@SerializedName("songlistid")
	public String songlistid = "";
	@Expose
	@SerializedName("desc")
	public String desc = "";
	@Expose
	@SerializedName("maxupload")
	public String maxupload = "";
}
