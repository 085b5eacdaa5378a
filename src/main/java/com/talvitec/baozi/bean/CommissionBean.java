/*
 * Reply bean with a summoney string and a list of CommissionInfo entries, each pairing a nickname
 * with a money amount kept as text.
 */
package com.talvitec.baozi.bean;

import java.util.List;

public class CommissionBean extends BaseBean {

	private String summoney;
	private List<CommissionInfo> List;

	public String getSummoney() {
		return summoney;
	}

	public List<CommissionInfo> getList() {
		return List;
	}

	public class CommissionInfo {
		private String nickname;
		private String money;

		public String getNickname() {
			return nickname;
		}
		public String getMoney() {
			return money;
		}
	}
}
