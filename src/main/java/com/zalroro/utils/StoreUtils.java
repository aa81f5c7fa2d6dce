/*
 * Reads and writes string values in private SharedPreferences files; the overloads without a file
 * name use the file "wblsp". Writes go through commit, which saves synchronously before returning,
 * and saveSPInfos stores all pairs in one commit, taking as many pairs as spKeys has entries.
 */
package com.zalroro.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 进行本地存储的工具类
 */
public class StoreUtils {
	public static void saveSPInfo(Context context, String spName, String spKey, String spVal) {
		SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edt = sp.edit();
		edt.putString(spKey, spVal);
		edt.commit();
	}

	public static void saveSPInfo(Context context, String spKey, String spVal) {
		saveSPInfo(context, "wblsp", spKey, spVal);
	}

	public static void saveSPInfos(Context context, String spName, String[] spKeys, String[] spVals) {
		SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edt = sp.edit();
		for (int i = 0; i < spKeys.length; i++) {
			edt.putString(spKeys[i], spVals[i]);
		}
		edt.commit();
	}

	public static void saveSPInfos(Context context, String[] spKeys, String[] spVals) {
		saveSPInfos(context, "wblsp", spKeys, spVals);
	}

	public static String getSpInfo(Context context, String spName, String spKey) {
		SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
		// Returns null when the key has never been stored.
		return sp.getString(spKey, null);
	}

	public static String getSpInfo(Context context, String spKey) {
		return getSpInfo(context, "wblsp", spKey);
	}

}
