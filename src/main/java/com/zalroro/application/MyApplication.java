/*
 * Application object that holds the logged-in UserInfo and the cache directory path that screens
 * share.
 */
package com.zalroro.application;

import android.app.Application;

import com.zalroro.bean.UserInfo;

/**
 * 全局 Application：保存登录用户
 */
public class MyApplication extends Application {
	/** 应用缓存目录，以 "/" 结尾 */
	public static String appCacheDir;

	private UserInfo userInfo;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set at startup with a trailing "/", so callers append a bare file name such as
		// "userpic.jpg".
		appCacheDir = getCacheDir().getPath() + "/";
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
}
