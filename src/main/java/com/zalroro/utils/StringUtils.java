/*
 * Tells whether a string is null or empty; spaces count as content.
 */
package com.zalroro.utils;

/**
 * 字符串工具
 */
public class StringUtils {

	public static boolean isNullOrEmpty(String str) {
		return str == null || "".equals(str);
	}
}
