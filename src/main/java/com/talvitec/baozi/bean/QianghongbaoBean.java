/*
 * Response wrapper whose Data is one Qianghongbao; toString prints only Data and leaves out the
 * inherited fields.
 */
package com.talvitec.baozi.bean;

public class QianghongbaoBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	private Qianghongbao Data;

	public Qianghongbao getData() {
		return Data;
	}

	public void setData(Qianghongbao data) {
		Data = data;
	}

	@Override
	public String toString() {
		return "QianghongbaoBean{" + "Data=" + Data + '}';
	}
}
