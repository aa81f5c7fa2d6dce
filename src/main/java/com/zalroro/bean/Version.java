/*
 * Plain holder for a release's version name and package address.
 */
package com.zalroro.bean;

/**
 * 最新版本：版本名和安装包地址
 */
public class Version {
	private String version_name;
	private String url;

	public String getVersion_name() {
		return version_name;
	}

	public void setVersion_name(String version_name) {
		this.version_name = version_name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
