/*
 * Plain holder for an advert's image address and link address, with only getters and setters.
 */
package com.zalroro.bean;

/**
 * 广告：图片地址和点击打开的网址
 */
public class AdvInfo {
	private String image;
	private String url;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
