/*
 * Remaining talk time and balance, all kept as strings; isNoBanlance turns the balance text into a
 * yes or no.
 */
package com.zalroro.bean;

/**
 * 剩余通话时长(t1..t4，分钟)及余额
 */
public class RemainTime {
	private String t1;
	private String t2;
	private String t3;
	private String t4;
	private String balance;

	/**
	 * 余额不大于 0(或为空、不是数字)即无余额
	 */
	public boolean isNoBanlance() {
		// A null, non-numeric or non-positive balance counts as none: "0", "-1" and "abc" give
		// true, "0.01" gives false.
		if (balance == null) {
			return true;
		}
		try {
			return Double.parseDouble(balance) <= 0;
		} catch (NumberFormatException e) {
			return true;
		}
	}

	public String getT1() {
		return t1;
	}

	public void setT1(String t1) {
		this.t1 = t1;
	}

	public String getT2() {
		return t2;
	}

	public void setT2(String t2) {
		this.t2 = t2;
	}

	public String getT3() {
		return t3;
	}

	public void setT3(String t3) {
		this.t3 = t3;
	}

	public String getT4() {
		return t4;
	}

	public void setT4(String t4) {
		this.t4 = t4;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}
}
