package com.zalroro.utils;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

/**
 * 跳转的页面工具
 */
public class ActivityUtils {

	/**
	 * 跳转无参数页面
	 * 
	 * @param context
	 * @param act
	 */
	public static void startActivity(Context context, Class<?> act) {
		Intent intent = new Intent(context, act);
		// This flag lets the page be started from a non-Activity context, such as the application
		// context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 跳转带String数据页面
	 * 
	 * @param context
	 * @param act
	 * @param keys
	 * @param vals
	 */
	public static void startActivityWithData(Context context, Class<?> act, String[] keys, String[] vals) {
		Intent intent = new Intent(context, act);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// With null vals no extras are added. keys must have at least as many entries as vals, and
		// is indexed by position.
		if (vals != null) {
			for (int i = 0; i < vals.length; i++) {
				intent.putExtra(keys[i], vals[i]);
			}
		}
		context.startActivity(intent);
	}

	/**
	 * 跳转带Serializable数据页面
	 * 
	 * @param context
	 * @param act
	 * @param key
	 * @param vals
	 */
	public static void startActivityWithData(Context context, Class<?> act, String key, Serializable vals) {
		Intent intent = new Intent(context, act);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(key, vals);
		context.startActivity(intent);
	}

}
