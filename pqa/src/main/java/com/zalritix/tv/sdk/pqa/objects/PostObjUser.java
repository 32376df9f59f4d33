/*
 * A read-only holder for one bind-user record: each getter returns its private field as stored,
 * and since the class has no constructor or setters, unset fields read as null, or 0 for
 * login_type.
 */
package com.zalritix.tv.sdk.pqa.objects;

/**
 * One bind-user record, read by AssembJSONObj.getBandUserJSONObj.
 */
public class PostObjUser {
	private String appkey;
	private String device_id;
	private String version;
	private String u_phone;
	private String u_id;
	private String u_name;
	private int login_type;

	public String getAppkey() {
		return appkey;
	}

	public String getDevice_id() {
		return device_id;
	}

	public String getVersion() {
		return version;
	}

	public String getU_phone() {
		return u_phone;
	}

	public String getU_id() {
		return u_id;
	}

	public String getU_name() {
		return u_name;
	}

	public int getLogin_type() {
		return login_type;
	}
}
