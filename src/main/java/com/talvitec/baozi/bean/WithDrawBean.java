/*
 * Reply bean with a summoney total, a Total count and a list of WithDrawInfo records.
 */
package com.talvitec.baozi.bean;

import java.util.List;

public class WithDrawBean extends BaseBean {

	private String summoney;
	private List<WithDrawInfo> List;
	private int Total;

	public String getSummoney() {
		return summoney;
	}

	public List<WithDrawInfo> getList() {
		return List;
	}

	public int getTotal() {
		return Total;
	}

	/**
	 * 提现记录
	 */
	public class WithDrawInfo {
		/**
		 * Every WithDrawInfo field, money and time included, is a string, so sorting or summing
		 * needs parsing first.
		 */
		private String money;
		private String bankname;
		private String createtime;
		private String code;

		public String getMoney() {
			return money;
		}
		public String getBankname() {
			return bankname;
		}
		public String getCreatetime() {
			return createtime;
		}
		public String getCode() {
			return code;
		}
	}
}
