/*
 * Holds the fields of one red-packet detail: identity, links, display texts, price and counts,
 * status flags, the owning Business and a list of related HongBao entries. It is a plain mutable
 * bean with one getter and one setter per field and no checks, and HongBaoDetailBean wraps it as
 * the Data payload of a response.
 */
package com.talvitec.baozi.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 红包详情实体类
 * 
 * 
 */
public class HongBaoDetail implements Serializable {

	private static final long serialVersionUID = 1L;
	private String guid;
	private String id;
	private String url;
	private String texttip;
	private String shareurl;
	private String name;
	private String picurl;
	/**
	 * Price is kept as text, so any arithmetic needs the caller to parse it first.
	 */
	private String price;
	private String themedesc;
	private String ruledesc;
	private String total;
	private String usetimetip;
	private String hasnum;
	/**
	 * surplus is the only int here, so a missing value reads as 0 rather than null, unlike the
	 * String counts total, hasnum and bustotal.
	 */
	private int surplus;
	private String timetip;
	private String bustotal;
	private String status;
	/**
	 * status and isfav are strings as well, and no allowed values for them are defined in this
	 * class.
	 */
	private String isfav;
	
	/**
	 * Nested object that stays null until set; toString prints it through its own toString, or as
	 * null.
	 */
	private Business business;
	/**
	 * money and quantity, like url, texttip and shareurl, are left out of the toString output.
	 */
	private String money;
	private String quantity;
	
	/**
	 * Related HongBao entries; this may be null, and toString prints the list's own text form of
	 * each element.
	 */
	private List<HongBao> reclist;
	
	
	

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTexttip() {
		return texttip;
	}

	public void setTexttip(String texttip) {
		this.texttip = texttip;
	}

	public String getShareurl() {
		return shareurl;
	}

	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getThemedesc() {
		return themedesc;
	}

	public void setThemedesc(String themedesc) {
		this.themedesc = themedesc;
	}

	public String getRuledesc() {
		return ruledesc;
	}

	public void setRuledesc(String ruledesc) {
		this.ruledesc = ruledesc;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getHasnum() {
		return hasnum;
	}

	public void setHasnum(String hasnum) {
		this.hasnum = hasnum;
	}

	public int getSurplus() {
		return surplus;
	}

	public void setSurplus(int surplus) {
		this.surplus = surplus;
	}

	public String getTimetip() {
		return timetip;
	}

	public void setTimetip(String timetip) {
		this.timetip = timetip;
	}

	public String getBustotal() {
		return bustotal;
	}

	public void setBustotal(String bustotal) {
		this.bustotal = bustotal;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getIsfav() {
		return isfav;
	}

	public void setIsfav(String isfav) {
		this.isfav = isfav;
	}

	public Business getBusiness() {
		return business;
	}

	public void setBusiness(Business business) {
		this.business = business;
	}

	public List<HongBao> getReclist() {
		return reclist;
	}

	public void setReclist(List<HongBao> reclist) {
		this.reclist = reclist;
	}
	
	

	public String getUsetimetip() {
		return usetimetip;
	}

	public void setUsetimetip(String usetimetip) {
		this.usetimetip = usetimetip;
	}


	@Override
	public String toString() {
		// Builds a bracketed key=value summary in which null fields appear as the text null.
		return "HongBaoDetail [guid=" + guid + ", id=" + id + ", name=" + name
				+ ", picurl=" + picurl + ", usetimetip=" + usetimetip + ", price=" + price
				+ ", themedesc=" + themedesc + ", ruledesc=" + ruledesc
				+ ", total=" + total + ", hasnum=" + hasnum + ", surplus="
				+ surplus + ", timetip=" + timetip + ", bustotal=" + bustotal
				+ ", status=" + status + ", isfav=" + isfav + ", business="
				+ business + ", reclist=" + reclist + "]";
	}



	
}
