/*
 * Sends form POST requests through a single Volley queue held by the getInstance singleton and
 * reports each outcome to a ResponseListener. A reply is parsed with fastjson into PostResult;
 * isSuccess picks onSuccess, otherwise onFail gets the result's content, and network errors give
 * onFail with a fixed message. Requests are tagged with their api string so cancelPost can drop
 * them.
 */
package com.zalroro.utils;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zalroro.bean.PostResult;

import java.util.HashMap;
import java.util.Map;

/**
 * http网络请求工具类
 */
public class HttpUtils {

	public interface ResponseListener {
		/**
		 * 当请求失败的时候执行,带错误信息
		 * 
		 * @param error
		 */
		public void onFail(String error);

		/**
		 * 当请求成功的时候执行,带返回的结果
		 * 
		 * @param result
		 */
		public void onSuccess(PostResult result);
	}

	public static HttpUtils instance;

	private static RequestQueue requestQueue;

	/**
	 * 初始化请求队列
	 * 
	 * @param context
	 */
	private HttpUtils(Context context) {
		if (requestQueue == null) {
			// Built from the application context so the static queue does not hold on to an
			// Activity.
			requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
	}

	public static synchronized HttpUtils getInstance(Context context) {
		if (instance == null) {
			instance = new HttpUtils(context);
		}
		return instance;
	}

	/**
	 * 发送post请求
	 * 
	 * @param api
	 *            api的字符串
	 * @param keys
	 *            key值
	 * @param vals
	 *            value值
	 * @param responseListener
	 *            请求的监听
	 */
	public void doPost(final String api, final String[] keys, final String[] vals,
			final ResponseListener responseListener) {

		StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://api.photoapp.example/api/" + api,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("postresult", "Api:" + "http://api.photoapp.example/api/" + api + "--Response:"
								+ response);
						PostResult result;
						try {
							// Parse failures become null so they share the failure path below.
							result = JSONObject.parseObject(response, PostResult.class);
						} catch (JSONException e) {
							result = null;
						}
						if (result == null) {
							// An empty or non-JSON answer is told to the listener as a failure.
							if (responseListener != null) {
								responseListener.onFail("服务器数据解析失败");
							}
						} else if (result.isSuccess()) {
							if (responseListener != null) {
								responseListener.onSuccess(result);
							}
						} else {
							if (responseListener != null) {
								responseListener.onFail(result.getContent());
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						if (responseListener != null) {
							responseListener.onFail("网络错误");
						}
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				// Volley calls getParams when it builds the body, so the arrays are read then, not
				// at doPost time; vals needs at least as many entries as keys, and a repeated key
				// keeps its last value.
				for (int i = 0; i < keys.length; i++) {
					map.put(keys[i], vals[i]);
				}
				return map;
			}
		};
		// cancelPost with the same api string cancels every queued request made for that api.
		stringRequest.setTag(api);
		requestQueue.add(stringRequest);
	}

	public void cancelPost(String api) {
		requestQueue.cancelAll(api);
	}

}
