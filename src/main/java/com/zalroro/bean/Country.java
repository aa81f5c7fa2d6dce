/*
 * Plain holder for one language choice: a display name, a flag stored as an int drawable id
 * (LanguageAdapter passes it to setImageResource), and a code string.
 */
package com.zalroro.bean;

/**
 * 语言：名称、国旗图片、语言代码
 */
public class Country {
	private String name;
	private int pic;
	private String countryCode;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPic() {
		return pic;
	}

	public void setPic(int pic) {
		this.pic = pic;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}
}
