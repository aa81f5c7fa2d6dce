/*
 * Order record. It is Serializable so it can travel as an Intent extra, as ConsumeListAdapter does
 * when it opens the review screen. Every field is kept as a string.
 */
package com.zalroro.bean;

import java.io.Serializable;

/**
 * 订单(充值或消费)；消费订单 type 为 "2" 表示已评价
 */
public class OrderInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String order_num;
	private String amount;
	private String type;
	private String create_time;

	/**
	 * Appends the yuan sign without formatting or rounding: "12.5" becomes "12.5元".
	 */
	public String getAmountStr() {
		return amount + "元";
	}

	public String getOrder_num() {
		return order_num;
	}

	public void setOrder_num(String order_num) {
		this.order_num = order_num;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
}
