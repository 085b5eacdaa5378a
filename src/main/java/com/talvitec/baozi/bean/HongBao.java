/*
 * Serializable red-packet record, read only through getters. Prices, counts and dates arrive as
 * strings; quantity is the only numeric field.
 */
package com.talvitec.baozi.bean;

import java.io.Serializable;

/**
 * 红包列表项（活动列表与我的红包列表共用）
 */
public class HongBao implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String themedesc;
	/**
	 * price and money are text, which is the form Constants.formatPrice accepts for display.
	 */
	private String price;
	private String texttip;
	private String starttip;
	private String hasnum;
	private String picurl;
	private String money;
	/**
	 * quantity is the only primitive field, so an instance that never had it set reads 0 rather
	 * than null.
	 */
	private int quantity;
	private String nickname;
	private String startdate;
	private String enddate;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getThemedesc() {
		return themedesc;
	}

	public String getPrice() {
		return price;
	}

	public String getTexttip() {
		return texttip;
	}

	public String getStarttip() {
		return starttip;
	}

	public String getHasnum() {
		return hasnum;
	}

	public String getPicurl() {
		return picurl;
	}

	public String getMoney() {
		return money;
	}

	public int getQuantity() {
		return quantity;
	}

	public String getNickname() {
		return nickname;
	}

	public String getStartdate() {
		return startdate;
	}

	public String getEnddate() {
		return enddate;
	}
}
