/*
 * Serializable column record mapped by Gson. It holds a column number and name, a parent column
 * number, big and small pictures for TV and mobile, a type, a description and extra info. sortno
 * and isleafcolumn stay raw strings; nothing here parses or orders them.
 */
package com.iflytek.aichang.tv.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ColumnEntity implements Serializable{
	@Expose
	@SerializedName("columnno")
	public String columnno = "";
	@Expose
	@SerializedName("columnname")
	public String columnname = "";
	@Expose
	@SerializedName("tvbigpic")
	public String tvbigpic = "";
	@Expose
	@SerializedName("tvsmallpic")
	public String tvsmallpic = "";
	@Expose
	@SerializedName("mobilebigpic")
	public String mobilebigpic = "";
	@Expose
	@SerializedName("mobilesmallpic")
	public String mobilesmallpic = "";
	@Expose
	@SerializedName("columntype")
	public String columntype = "";
	@Expose
	@SerializedName("columndesc")
	public String columndesc = "";
	@Expose
	@SerializedName("parentcolumnno")
	public String parentcolumnno = "";
	@Expose
	@SerializedName("sortno")
	public String sortno = "";
	@Expose
	@SerializedName("isleafcolumn")
	public String isleafcolumn = "";
	@Expose
	@SerializedName("extendinfo")
	public String extendinfo = "";
}
