/*
 * Picks a base storage path: the external storage root when it is mounted, otherwise the cache
 * directory from MyApplication.
 */
package com.zalroro.utils;

import android.os.Environment;

import com.zalroro.application.MyApplication;

import java.io.File;

/**
 * 存储路径工具
 */
public class StorePathUtils {

	/**
	 * SD 卡根目录；没有 SD 卡时用应用缓存目录(都不以 "/" 结尾)
	 */
	public static String getSDPath() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getPath();
		}
		// Wrapping the path in File drops appCacheDir's trailing "/", so both branches return the
		// same form.
		return new File(MyApplication.appCacheDir).getPath();
	}
}
