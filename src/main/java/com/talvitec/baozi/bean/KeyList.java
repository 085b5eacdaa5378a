/*
 * Response wrapper that carries Key items in a field named List, beside the inherited result
 * fields.
 */
package com.talvitec.baozi.bean;

import java.util.List;

public class KeyList extends BaseBean {

	private static final long serialVersionUID = 1L;

	private List<Key> List;

	public List<Key> getList() {
		return List;
	}

	public void setList(List<Key> list) {
		this.List = list;
	}

	@Override
	public String toString() {
		return "KeyList [List=" + List + "]";
	}

}
