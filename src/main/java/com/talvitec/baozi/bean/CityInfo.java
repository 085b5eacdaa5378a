/*
 * Mutable city entry. CityIndexActivity starts a new section header each time a firstName value
 * appears for the first time.
 */
package com.talvitec.baozi.bean;

/**
 * 城市信息：城市名与所在分组（"热门"或首字母）
 */
public class CityInfo {

	private String cityName;
	private String firstName;

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
}
