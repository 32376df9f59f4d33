/*
 * Serializable user profile read from JSON through Gson, with most public fields bound to server
 * keys by @SerializedName and defaulting to empty strings. appid, isTvLogin and accessToken carry
 * no @Expose, so a Gson built to require it leaves them out, while the plain Gson in toString
 * writes every instance field. Identity rests on ucid: hashCode uses it alone, and equals compares
 * the full JSON of both objects when ucid is set.
 */
package com.iflytek.aichang.tv.model;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.iflytek.utils.string.StringUtils2;

import java.io.Serializable;

public class AccessUserInfo implements Serializable{
	private static final long serialVersionUID = 6236254685868254611L;

	// 用户id
	@Expose(serialize=true, deserialize=true)
	@SerializedName("uid")
	public String userhashid = "";
	@Expose(serialize=true, deserialize=true)
	@SerializedName("accountid")
	public String ucid = "";
	@Expose(serialize=true, deserialize=true)
	@SerializedName("phone")
	public String phoneno = "";
	@Expose(serialize=true, deserialize=true)
	@SerializedName("nickname")
	public String nickname = "";
	
	public String appid = "";
	//用户的头像
	@Expose(serialize=true, deserialize=true)
	@SerializedName("avatar")
	public String headIcon = "";
	@Expose(serialize=true, deserialize=true)
	@SerializedName("gender")
	public String gender = "";
	@Expose(serialize=true, deserialize=true)
	@SerializedName("email")
	public String email = "";
	// 用户积分
	@Expose(serialize=true, deserialize=true)
	@SerializedName("credit")
	public String credit = "";
	// 用户等级
	@Expose(serialize=true, deserialize=true)
	@SerializedName("level")
	public String level = "";
	// 用户等级图标
	@Expose(serialize=true, deserialize=true)
	@SerializedName("levelicon")
	public String levelicon = "";
	// 用户等级名称
	@Expose(serialize=true, deserialize=true)
	@SerializedName("levelname")
	public String levelname = "";
	
	@Expose(serialize=true, deserialize=true)
	@SerializedName("birthday")
	public String birthday = "";	//生日
	
	@Expose(serialize=true, deserialize=true)
	@SerializedName("followusernum")
	public String followusernum = "";
	@Expose(serialize=true, deserialize=true)
	@SerializedName("fansnum")
	public String fansnum = "";
	@Expose(serialize=true, deserialize=true)
	@SerializedName("covercount")
	public String covercount = "";
	@Expose(serialize=true, deserialize=true)
	@SerializedName("photocount")
	public String photocount = "";
	@Expose(serialize=true, deserialize=true)
	@SerializedName("friendstatus")
	public String friendstatus = "";
	@Expose(serialize=true, deserialize=true)
	@SerializedName("activitycount")
	public String activitycount = "";
	
	
	/**
	 * Neither field has an annotation, yet both still appear in toString output because plain Gson
	 * includes private fields.
	 */
	private boolean isTvLogin = false;
	private String accessToken = "";

	public String getUserhashid() {
		return userhashid;
	}
	public void setUserhashid(String userhashid) {
		this.userhashid = userhashid;
	}
	public String getUcid() {
		return ucid;
	}
	public void setUcid(String ucid) {
		this.ucid = ucid;
	}
	public String getPhoneno() {
		return phoneno;
	}
	public void setPhoneno(String phoneno) {
		this.phoneno = phoneno;
	}
	
	public String getNickname() {
		// Returns the field as is; a null nickname stays null rather than becoming empty.
		return nickname == null?null:nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getAppid() {
		return appid;
	}
	public void setAppid(String appid) {
		this.appid = appid;
	}
	
	
	public String getHeadIcon() {
		return headIcon;
	}
	public void setHeadIcon(String headIcon) {
		this.headIcon = headIcon;
		// Only spaces are encoded, so "a b.png" becomes "a%20b.png"; assigning the public headIcon
		// field directly skips this.
		if (this.headIcon != null) {
			this.headIcon = this.headIcon.replaceAll(" ", "%20");
		}
	}

	public boolean isTvLogin() {
		return isTvLogin;
	}
	public void setTvLogin(boolean isTvLogin) {
		this.isTvLogin = isTvLogin;
	}
	
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getAccessToken() {
		return accessToken;
	}
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
	
	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	
	/**
	 * 显示名称，优先级是nickname、phoneno、email
	 */
	public String getShowNickName(){
		// Falls back past empty values: nickname "", phoneno "" and email " x " yield "x", and all
		// three empty yield "".
		String str = nickname;
		if (StringUtils2.isEmpty(str)){
			str = phoneno;
			if (StringUtils2.isEmpty(str)){
				str = email;
			}
		}
		return StringUtils2.defaultString(str).trim();
	}

	@Override
	public String toString() {
		// Builds a new Gson on each call, so the text is JSON of every instance field, not a short
		// summary.
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The hash uses ucid alone, which stays consistent with equals because equal JSON implies
		// equal ucid.
		result = prime * result
				+ ((ucid == null) ? 0 : ucid.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AccessUserInfo other = (AccessUserInfo) obj;
		// Two objects whose ucid is null are equal whatever their other fields hold.
		if (ucid == null) {
			if (other.ucid != null)
				return false;
		} else if (!toString().equals(other.toString()))
			return false;
		
		return true;
	}
	
}
