/*
 * Reply bean holding a list of BankCardInfo records, each read through string getters.
 */
package com.talvitec.baozi.bean;

import java.util.List;

public class BankCardBean extends BaseBean {

	private List<BankCardInfo> List;

	public List<BankCardInfo> getList() {
		return List;
	}

	/**
	 * BankCardInfo is a non-static inner class, so each instance is tied to an enclosing
	 * BankCardBean.
	 */
	public class BankCardInfo {
		private String id;
		private String bankname;
		private String cardcode;
		private String cardtype;

		public String getId() {
			return id;
		}
		public String getBankname() {
			return bankname;
		}
		public String getCardcode() {
			return cardcode;
		}
		public String getCardtype() {
			return cardtype;
		}
	}
}
