/*
 * Wraps a list of Business records and a Total count; NearMapActivity iterates getList only after
 * isSuccess.
 */
package com.talvitec.baozi.bean;

import java.util.List;

public class BusinessList extends BaseBean {

	private static final long serialVersionUID = 1L;

	private List<Business> List;
	private int Total;

	public List<Business> getList() {
		return List;
	}

	public int getTotal() {
		return Total;
	}
}
