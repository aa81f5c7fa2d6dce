// Stand-in for the xUtils HTTP library: ResponseInfo, the result of a finished request.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	/**
	 * Only result and status; xUtils also keeps the headers.
	 */
	public final T result;
	public final int statusCode;

	ResponseInfo(T result, int statusCode) {
		this.result = result;
		this.statusCode = statusCode;
	}
}
