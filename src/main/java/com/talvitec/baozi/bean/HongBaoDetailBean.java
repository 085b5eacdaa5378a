/*
 * Response wrapper whose Data is one HongBaoDetail; toString shows Data only, not the inherited
 * fields.
 */
package com.talvitec.baozi.bean;

public class HongBaoDetailBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	private HongBaoDetail Data;

	public HongBaoDetail getData() {
		return Data;
	}

	public void setData(HongBaoDetail data) {
		Data = data;
	}

	@Override
	public String toString() {
		return "HongBaoDetailBean{" +
				"Data=" + Data +
				'}';
	}
}
