/*
 * Pairs one Details record with a list of HongBao entries, and BusinessDetailBean carries it as
 * its Data payload. Both fields stay null until set, so callers should check before use.
 */
package com.talvitec.baozi.bean;

import java.io.Serializable;
import java.util.List;

public class BusinessDetail implements Serializable{

	private static final long serialVersionUID = 1L;

	private Details details;
	
	private List<HongBao> reclist;

	public Details getDetails() {
		return details;
	}

	public void setDetails(Details details) {
		this.details = details;
	}

	public List<HongBao> getReclist() {
		return reclist;
	}

	public void setReclist(List<HongBao> reclist) {
		this.reclist = reclist;
	}

	@Override
	public String toString() {
		return "BusinessDetail [details=" + details + ", reclist=" + reclist
				+ "]";
	}
	
	
}
