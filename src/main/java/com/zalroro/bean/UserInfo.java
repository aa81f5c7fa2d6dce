/*
 * Logged-in user held by MyApplication. user_id forms avatar upload names, logo_url is replaced
 * after an upload, and mobile is checked by tests after login. loginname has only a setter.
 */
package com.zalroro.bean;

/**
 * 登录用户信息
 */
public class UserInfo {
	private String user_id;
	private String mobile;
	private String balance;
	private String logo_url;
	private String loginname;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getLogo_url() {
		return logo_url;
	}

	public void setLogo_url(String logo_url) {
		this.logo_url = logo_url;
	}

	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}
}
