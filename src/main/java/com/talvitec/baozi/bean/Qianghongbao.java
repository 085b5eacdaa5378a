/*
 * Single-field result. skip holds its code as a string, so "0" and "1" are text values.
 */
package com.talvitec.baozi.bean;

/**
 * 抢红包结果：skip "0" 抢到，"1" 需关联银行卡
 */
public class Qianghongbao {

	private String skip;

	public String getSkip() {
		return skip;
	}
}
