/*
 * Holds one search keyword in k, read through getK.
 */
package com.talvitec.baozi.bean;

/**
 * 热门搜索关键字
 */
public class Key {

	private String k;

	public String getK() {
		return k;
	}
}
