/*
 * Gson-mapped tag string with its tag type, both empty by default; unlike most models here, it is
 * not Serializable.
 */
package com.iflytek.aichang.tv.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FindTagsEntity {
	@Expose
	@SerializedName("tag")
	public String tag = "";
	@Expose
	@SerializedName("tagtype")
	public String tagtype = "";
}
