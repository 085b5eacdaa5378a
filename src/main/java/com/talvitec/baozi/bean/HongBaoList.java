/*
 * Wraps a list of HongBao items plus a Total count, the same shape as BusinessList.
 */
package com.talvitec.baozi.bean;

import java.util.List;

public class HongBaoList extends BaseBean {

	private static final long serialVersionUID = 1L;

	private List<HongBao> List;
	private int Total;

	public List<HongBao> getList() {
		return List;
	}

	public int getTotal() {
		return Total;
	}
}
