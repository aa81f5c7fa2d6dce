/*
 * Sends form POST requests through xUtils and turns the JSON reply into listener calls.
 * setRequestParams must come first: it builds the address, the label and the body, then doPost
 * sends them and keeps the handler cancelHttp needs. A status "200" reply goes raw to the optional
 * HttpReqAllEndListener and as its content to the per-call listener; any other status, an
 * unparsable reply or a network failure ends in a toast and an error callback.
 */
package com.zalroro.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基本http请求类
 */
public class BaseHttpUtils {
	/**
	 * 网络请求结束的事件
	 * 
	 */
	public interface HttpReqEndListener {
		public void httpErr();

		public void resultContentOk(String content);

		public void resultErr(String errInfo);
	}

	/**
	 * Set on the object, it gets the whole reply body of every status-200 answer, before the
	 * per-call listener.
	 */
	public interface HttpReqAllEndListener {
		public void resultOk(String info);
	}

	/**
	 * 是否显示等待视图
	 */
	protected boolean isShowWaitDialog = true;

	/**
	 * 等待视图显示的数据
	 */
	protected String waitDialogStr = "";

	protected Context context;

	private String postApi = "";

	protected RequestParams params;
	private HttpHandler httpHandler;
	private HttpReqAllEndListener httpReqAllEndListener;

	/**
	 * 设置是否不显示api返回的错误信息
	 */
	private boolean isNoshowErrInfo = false;

	/**
	 * Prefix for toasts and error strings; setRequestParams overwrites it with postKey, so
	 * setServerApiStr takes effect only when called afterwards.
	 */
	private String serverApiStr = "";

	public void setNoshowErrInfo() {
		isNoshowErrInfo = true;
	}

	public void setIsShowWaitDialog(boolean isShow) {
		isShowWaitDialog = isShow;
	}

	public void setWaitDialogStr(String str) {
		waitDialogStr = str;
	}

	public void setServerApiStr(String str) {
		serverApiStr = str;
	}

	public BaseHttpUtils(Context context) {
		this.context = context;
	}

	/**
	 * 设置post请求数据
	 * 
	 * @param postKey
	 * @param paramKey
	 * @param paramVal
	 */
	public void setRequestParams(String postKey, String[] paramKey, String[] paramVal) {
		postApi = "http://api.photoapp.example/api/" + postKey;
		// 请求的api
		serverApiStr = postKey;
		// A fresh local set replaces the field at the end, so parameters never carry over between
		// calls; "from" is always included.
		RequestParams params = new RequestParams();
		// 默认参数from="Android"
		params.addBodyParameter("from", "Android");

		StringBuffer sb = new StringBuffer();
		if (paramKey != null) {
			// 按key从小到大排序，value随之交换
			for (int i = 0; i < paramKey.length; i++) {
				for (int j = 0; j < paramKey.length; j++) {
					if (paramKey[i].compareTo(paramKey[j]) < 0) {
						String t = paramVal[i];
						String tt = paramKey[i];
						paramKey[i] = paramKey[j];
						paramVal[i] = paramVal[j];
						paramKey[j] = tt;
						paramVal[j] = t;
					}
				}
			}

			// Body parameters are added only when there are at least as many values as keys;
			// otherwise only "from" is sent.
			if (paramVal != null && paramVal.length >= paramKey.length) {
				for (int i = 0; i < paramKey.length; i++) {
					sb.append(paramKey[i]);
					sb.append("=");
					sb.append(paramVal[i]);
					params.addBodyParameter(paramKey[i], paramVal[i]);
				}
			}
		}
		this.params = params;
	}

	/**
	 * 发送post请求
	 * 
	 * @param httpReqEndListener
	 */
	public void doPost(final HttpReqEndListener httpReqEndListener) {
		com.lidroid.xutils.HttpUtils http = new com.lidroid.xutils.HttpUtils();
		httpHandler = http.send(HttpRequest.HttpMethod.POST, postApi, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				if (isShowWaitDialog) {
				}
				// Only the api is logged: the parameters may hold passwords.
				Log.e("postresult", "请求是：" + postApi);
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> resultinfo) {
				Log.e("postresult", postApi + "结果是：" + resultinfo.result);
				String result = resultinfo.result;
				try {
					JSONObject json = new JSONObject(result);
					// The status is compared as the string "200"; a reply with no status key
					// throws JSONException and lands in the parse-error branch.
					if ("200".equals(json.getString("status"))) {
						if (httpReqAllEndListener != null) {
							httpReqAllEndListener.resultOk(result);
						}
						if (httpReqEndListener != null && json.has("content")) {
							httpReqEndListener.resultContentOk(json.getString("content"));
						}
					} else {
						// E.g. label "login" and status "500" give "login返回错误码500"; the server's
						// content is toasted unless setNoshowErrInfo was called.
						String errstr = serverApiStr + "返回错误码" + json.getString("status");
						if (!isNoshowErrInfo && json.has("content")) {
							ToastUtils.showToast(context, json.getString("content"), 2000);
						}
						if (httpReqEndListener != null) {
							httpReqEndListener.resultErr(errstr);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.showToast(context, serverApiStr + ",服务器数据解析失败", 2000);
					if (httpReqEndListener != null) {
						httpReqEndListener.resultErr(serverApiStr + ",服务器数据解析失败");
					}
				}
			}

			@Override
			public void onFailure(HttpException error, final String msg) {
				error.printStackTrace();
				((Activity) context).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						ToastUtils.showToast(context, serverApiStr + "网络错误，请确认网络连接", 2000);
						if (httpReqEndListener != null) {
							httpReqEndListener.httpErr();
						}

					}
				});
			}
		});
	}

	/**
	 * 取消当前正在进行的网络请求
	 */
	public void cancelHttp() {
		// httpHandler is set only by doPost, so this needs a prior doPost.
		httpHandler.cancel();
	}

	public HttpReqAllEndListener getHttpReqAllEndListener() {
		return httpReqAllEndListener;
	}

	public void setHttpReqAllEndListener(HttpReqAllEndListener httpReqAllEndListener) {
		this.httpReqAllEndListener = httpReqAllEndListener;
	}
}
