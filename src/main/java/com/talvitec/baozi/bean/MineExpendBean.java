/*
 * Spending response made of the inherited result fields plus a List of MineExpendInfo rows, a
 * savemoney figure and a Total count. These sit at the top level instead of inside a Data field.
 */
package com.talvitec.baozi.bean;

import java.util.List;

public class MineExpendBean extends BaseBean{

	/**
	 * Inside this class the name List means this field in expressions and java.util.List in type
	 * positions, as in setList.
	 */
	private List<MineExpendInfo> List;
	private String savemoney;
	/**
	 * Total is an int, so it reads 0 when unset; nothing here ties it to the size of List.
	 */
	private int Total;
	public List<MineExpendInfo> getList() {
		return List;
	}
	public void setList(List<MineExpendInfo> list) {
		List = list;
	}
	public String getSavemoney() {
		return savemoney;
	}
	public void setSavemoney(String savemoney) {
		this.savemoney = savemoney;
	}
	public int getTotal() {
		return Total;
	}
	public void setTotal(int total) {
		Total = total;
	}

	/**
	 * This is an inner, non-static class that holds one row's name, time and four money amounts as
	 * strings.
	 */
	public class MineExpendInfo{
		private String name;
		private String time;
		private String posmoney;
		private String paymoney;
		private String baozisavemoney;
		private String othersavemoney;
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getTime() {
			return time;
		}
		public void setTime(String time) {
			this.time = time;
		}
		public String getPosmoney() {
			return posmoney;
		}
		public void setPosmoney(String posmoney) {
			this.posmoney = posmoney;
		}
		public String getPaymoney() {
			return paymoney;
		}
		public void setPaymoney(String paymoney) {
			this.paymoney = paymoney;
		}
		public String getBaozisavemoney() {
			return baozisavemoney;
		}
		public void setBaozisavemoney(String baozisavemoney) {
			this.baozisavemoney = baozisavemoney;
		}
		public String getOthersavemoney() {
			return othersavemoney;
		}
		public void setOthersavemoney(String othersavemoney) {
			this.othersavemoney = othersavemoney;
		}

	}
	
}
