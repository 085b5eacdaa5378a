package com.talvitec.baozi.bean;

public class LoginBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	private UserInfoBean Data;

	public UserInfoBean getData() {
		return Data;
	}

	public void setData(UserInfoBean data) {
		Data = data;
	}

	/**
	 * Shows Data only; IsSuccess, Msg and Code are not printed.
	 */
	@Override
	public String toString() {
		return "LoginBean{" +
				"Data=" + Data +
				'}';
	}
}
