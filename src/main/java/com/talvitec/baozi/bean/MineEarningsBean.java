/*
 * Earnings response made of the inherited result fields plus a MineEarningsInfo payload with
 * weekmoney, monthmoney, yearmoney and summoney. Each of these is kept as a string and stays null
 * until set.
 */
package com.talvitec.baozi.bean;

public class MineEarningsBean extends BaseBean{

	private MineEarningsInfo Data;
	public MineEarningsInfo getData() {
		return Data;
	}
	public void setData(MineEarningsInfo data) {
		Data = data;
	}

	/**
	 * This is an inner, non-static class, so creating it directly needs an enclosing
	 * MineEarningsBean instance.
	 */
	public class MineEarningsInfo{
		private String weekmoney;
		private String monthmoney;
		private String yearmoney;
		private String summoney;
		public String getWeekmoney() {
			return weekmoney;
		}
		public void setWeekmoney(String weekmoney) {
			this.weekmoney = weekmoney;
		}
		public String getMonthmoney() {
			return monthmoney;
		}
		public void setMonthmoney(String monthmoney) {
			this.monthmoney = monthmoney;
		}
		public String getYearmoney() {
			return yearmoney;
		}
		public void setYearmoney(String yearmoney) {
			this.yearmoney = yearmoney;
		}
		public String getSummoney() {
			return summoney;
		}
		public void setSummoney(String summoney) {
			this.summoney = summoney;
		}
		
		
	}
}
