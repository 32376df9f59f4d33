/*
 * Serializable user entry mapped by Gson from the phone, nickname, poster and rank keys.
 */
package com.iflytek.aichang.tv.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;

public class ActUserInfo implements Serializable{
	@Expose
	@SerializedName("phone")
	public String phone = "";
	@Expose
	@SerializedName("nickname")
	public String nickname = "";
	@Expose
	@SerializedName("poster")
	public String poster = "";
	@Expose
	@SerializedName("rank")
	public String rank = "";
	

	/**
	 * Returns a new anonymous TypeToken subclass on each call, capturing the ActUserInfo type for
	 * Gson parsing.
	 */
	public static final TypeToken<ActUserInfo> getTypeToken() {
		return new TypeToken<ActUserInfo>() {
		};
	}
}
