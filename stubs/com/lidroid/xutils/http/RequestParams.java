// Stand-in for the xUtils HTTP library: RequestParams, sent as a UTF-8 form body.
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RequestParams {
	private final StringBuilder body = new StringBuilder();

	/**
	 * Form text only, with no files or headers, unlike xUtils.
	 */
	public void addBodyParameter(String name, String value) {
		try {
			body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode(name, "UTF-8"))
					.append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new AssertionError(e);
		}
	}

	byte[] toBody() throws UnsupportedEncodingException {
		return body.toString().getBytes("UTF-8");
	}
}
