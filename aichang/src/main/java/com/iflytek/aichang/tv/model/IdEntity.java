/*
 * Wraps a single id for Gson; its only constructor requires that id.
 */
package com.iflytek.aichang.tv.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IdEntity {
	@Expose
	@SerializedName("id")
	public String id = "";
	
	public IdEntity(String id) {
		this.id = id;
	}
}
