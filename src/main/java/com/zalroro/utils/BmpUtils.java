/*
 * Loads network images into ImageViews through one Volley request queue, created lazily from the
 * application context and shared through the getInstance singleton.
 */
package com.zalroro.utils;

import android.content.Context;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.zalroro.mycatch.BitmapCache;

/**
 * 图片操作类
 */
public class BmpUtils {

	public static BmpUtils instance;

	private static RequestQueue requestQueue;

	/**
	 * 初始化请求队列
	 * 
	 * @param context
	 */
	private BmpUtils(Context context) {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
	}

	public static synchronized BmpUtils getInstance(Context context) {
		if (instance == null) {
			instance = new BmpUtils(context);
		}
		return instance;
	}

	public void loadPic(ImageView img, String picUrl) {
		ImageLoader imageLoader = new ImageLoader(requestQueue, new BitmapCache());
		// Zero resource ids set no placeholder or error image; a null or empty URL sends no
		// request and leaves the view as it is.
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(img, 0, 0);
		if (!StringUtils.isNullOrEmpty(picUrl)) {
			imageLoader.get(picUrl, listener);
		}
	}

}
