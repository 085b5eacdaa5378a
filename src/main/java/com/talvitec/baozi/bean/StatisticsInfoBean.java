/*
 * Statistics response made of the inherited result fields plus a Statistics payload with three
 * string figures (redcount, subcount and commoney) and an int messagecount.
 */
package com.talvitec.baozi.bean;

public class StatisticsInfoBean extends BaseBean {

	private Statistics Data;

	public Statistics getData() {
		return Data;
	}


	public void setData(Statistics data) {
		Data = data;
	}


	public class Statistics{
		private String redcount;
		private String subcount;
		private String commoney;
		/**
		 * messagecount is the only int here, so an unset value reads as 0, while the three strings
		 * read as null.
		 */
		private int messagecount;

		public String getRedcount() {
			return redcount;
		}
		public void setRedcount(String redcount) {
			this.redcount = redcount;
		}
		public String getCommoney() {
			return commoney;
		}
		public void setCommoney(String commoney) {
			this.commoney = commoney;
		}
		public String getSubcount() {
			return subcount;
		}
		public void setSubcount(String subcount) {
			this.subcount = subcount;
		}
		public int getMessagecount() {
			return messagecount;
		}
		public void setMessagecount(int messagecount) {
			this.messagecount = messagecount;
		}


	}
}
