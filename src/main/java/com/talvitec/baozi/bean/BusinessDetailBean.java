/*
 * Response wrapper that adds a BusinessDetail payload to the inherited result fields.
 */
package com.talvitec.baozi.bean;

public class BusinessDetailBean extends BaseBean{

	private static final long serialVersionUID = 1L;

	private BusinessDetail Data;

	public BusinessDetail getData() {
		return Data;
	}

	public void setData(BusinessDetail data) {
		Data = data;
	}

	@Override
	public String toString() {
		// Only Data is printed; the inherited flag, message and code are left out.
		return "BusinessDetailBean [Data=" + Data + "]";
	}
	
	
}
