/*
 * Serializable business record, read only through getters. x and y hold the coordinates as strings
 * and are parsed where they are used.
 */
package com.talvitec.baozi.bean;

import java.io.Serializable;

/**
 * 商家（门店）
 */
public class Business implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String address;
	/**
	 * 距离（km），负数表示未知
	 */
	private double distance;
	private String phone;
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

	public double getDistance() {
		return distance;
	}

	public String getPhone() {
		return phone;
	}

	public String getX() {
		return x;
	}

	public String getY() {
		return y;
	}
}
