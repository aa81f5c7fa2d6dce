/*
 * Wraps a server reply. isSuccess compares status with "200", and content is parsed on demand with
 * fastjson, either as a typed list or as an object read by key.
 */
package com.zalroro.bean;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * 接口返回结果：status 为 "200" 表示成功，content 为内容(JSON 文本或提示信息)
 */
public class PostResult {
	private String status;
	private String content;

	public boolean isSuccess() {
		return "200".equals(status);
	}

	/**
	 * content 解析为对象列表
	 */
	public <T> List<T> getContentArr(Class<T> clazz) {
		return JSON.parseArray(content, clazz);
	}

	/**
	 * content 解析为 JSON 对象后取 key 的值
	 */
	public String getKeyVal(String key) {
		// Here content must be a JSON object; getContentArr needs a JSON array instead.
		return JSON.parseObject(content).getString(key);
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
