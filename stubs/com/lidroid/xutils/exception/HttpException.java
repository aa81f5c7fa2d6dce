// Stand-in for the xUtils HTTP library: HttpException, an HTTP error status or an I/O failure.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	/**
	 * Keeps no exception code, unlike xUtils.
	 */
	public HttpException(String detailMessage, Throwable cause) {
		super(detailMessage, cause);
	}
}
