// Stand-in for the xUtils HTTP library: HttpHandler, the running request; callbacks go to the main thread.
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class HttpHandler<T> implements Runnable {
	private final Handler main = new Handler(Looper.getMainLooper());
	private final HttpRequest.HttpMethod method;
	private final String url;
	private final RequestParams params;
	private final File target;
	private final RequestCallBack<T> callBack;
	private volatile boolean cancelled;
	private boolean ended;

	/** target 为 null 时结果是响应文本，否则下载到 target */
	public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params, File target,
			RequestCallBack<T> callBack) {
		this.method = method;
		this.url = url;
		this.params = params;
		this.target = target;
		this.callBack = callBack;
	}

	public void cancel() {
		cancelled = true;
		end(() -> callBack.onCancelled());
	}

	/** 只有第一个结束（成功、失败或取消）被回调 */
	private synchronized void end(Runnable r) {
		if (!ended) {
			ended = true;
			main.post(r);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		main.post(() -> callBack.onStart());
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method.name());
			if (params != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				try (OutputStream out = conn.getOutputStream()) {
					out.write(params.toBody());
				}
			}
			final int code = conn.getResponseCode();
			if (code >= 300) {
				final String msg = code + " " + conn.getResponseMessage();
				end(() -> callBack.onFailure(new HttpException(msg, null), msg));
				return;
			}
			final long total = conn.getContentLengthLong();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (InputStream in = conn.getInputStream();
					OutputStream out = target != null ? new FileOutputStream(target) : bytes) {
				byte[] buf = new byte[8192];
				long current = 0;
				int n;
				while (!cancelled && (n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					current += n;
					final long now = current;
					// Progress goes only to downloads of known length, never with isUploading
					// true, while xUtils also reports it for text responses and uploads.
					if (target != null && total > 0) {
						main.post(() -> callBack.onLoading(total, now, false));
					}
				}
			}
			final T result = (T) (target != null ? target : bytes.toString("UTF-8"));
			end(() -> callBack.onSuccess(new ResponseInfo<T>(result, code)));
		} catch (final IOException e) {
			end(() -> callBack.onFailure(new HttpException(e.toString(), e), e.getMessage()));
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
