/*
 * Serializable detail record of one business, read only through getters. Unlike Business, distance
 * here is a string rather than a double.
 */
package com.talvitec.baozi.bean;

import java.io.Serializable;

/**
 * 商家详情（BusinessDetail.details）
 */
public class Details implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String address;
	private String hours;
	private String distance;
	private String phone;
	private String about;
	/**
	 * 多张图片以逗号分隔
	 */
	private String picurl;
	private String isfav;
	/**
	 * The coordinates are strings here too and must be parsed before any numeric or map use.
	 */
	private String x;
	private String y;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getHours() {
		return hours;
	}

	public String getDistance() {
		return distance;
	}

	public String getPhone() {
		return phone;
	}

	public String getAbout() {
		return about;
	}

	public String getPicurl() {
		return picurl;
	}

	public String getIsfav() {
		return isfav;
	}

	public String getX() {
		return x;
	}

	public String getY() {
		return y;
	}
}
