/*
 * Comment model on droidparts Entity; tag starts null, not empty, so check it before iterating.
 */
package com.iflytek.aichang.tv.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.droidparts.model.Entity;

public class CommentsEntity extends Entity {
	@Expose
	@SerializedName("content")
	public String content = "";
	@Expose
	@SerializedName("tag")
	public List<String> tag = null;
}
