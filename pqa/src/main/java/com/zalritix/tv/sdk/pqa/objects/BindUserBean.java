/*
 * Plain holder for a bound user's id, name, phone and login type, with a getter and setter for
 * each. The string fields stay null and login_type stays 0 until they are set.
 */
package com.zalritix.tv.sdk.pqa.objects;

/**
 * The user bound to this device, as BindController keeps it in its preferences.
 */
public class BindUserBean {
	private String u_id;
	private String u_name;
	private String u_phone;
	/**
	 * BaseAgent.postClientDatas sends login_type as text, and sends empty strings when there is no
	 * bound user.
	 */
	private int login_type;

	public String getU_id() {
		return u_id;
	}

	public void setU_id(String u_id) {
		this.u_id = u_id;
	}

	public String getU_name() {
		return u_name;
	}

	public void setU_name(String u_name) {
		this.u_name = u_name;
	}

	public String getU_phone() {
		return u_phone;
	}

	public void setU_phone(String u_phone) {
		this.u_phone = u_phone;
	}

	public int getLogin_type() {
		return login_type;
	}

	public void setLogin_type(int login_type) {
		this.login_type = login_type;
	}
}
