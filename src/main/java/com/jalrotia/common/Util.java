/*
 * Static helpers for the external storage state and path, the app's private files directory, and
 * the last path segment of a URL.
 */
package com.jalrotia.common;

import android.content.Context;
import android.os.Environment;

/**
 * 文件路径工具类
 */
public class Util {

	/**
	 * 取url中最后一个'/'之后的文件名
	 */
	public static String getFileName(String url) {
		// With no '/', the index is -1 and the whole string is returned. "a/b/c.jpg" gives
		// "c.jpg", and a trailing '/' gives an empty string.
		return url.substring(url.lastIndexOf('/') + 1);
	}

	/**
	 * 是否有SD卡
	 */
	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	/**
	 * SD卡根目录
	 */
	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * 应用私有目录
	 */
	public static String getPackagePath(Context context) {
		return context.getFilesDir().getPath();
	}
}
