/*
 * Login response made of the inherited result fields plus a UserInfoBean payload holding the
 * user's token, profile fields and counters. The inner class has getters but no setters, so from
 * outside LoginBean its private fields can only be filled by reflection.
 */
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

	@Override
	public String toString() {
		return "LoginBean{" +
				"Data=" + Data +
				'}';
	}

	/**
	 * 用户信息（登录、修改昵称、修改头像的返回）
	 */
	public class UserInfoBean {
		private String id;
		private String token;
		private String mobile;
		private String nickName;
		private String photo;
		private String guid;
		/**
		 * redCount, commissionMoney and subCount hold counts and money as strings, so callers must
		 * parse them before doing arithmetic.
		 */
		private String redCount;
		private String commissionMoney;
		private String subCount;
		/**
		 * 二维码图片地址
		 */
		private String url;

		public String getId() {
			return id;
		}
		public String getToken() {
			return token;
		}
		public String getMobile() {
			return mobile;
		}
		public String getNickName() {
			return nickName;
		}
		public String getPhoto() {
			return photo;
		}
		public String getGuid() {
			return guid;
		}
		public String getRedCount() {
			return redCount;
		}
		public String getCommissionMoney() {
			return commissionMoney;
		}
		public String getSubCount() {
			return subCount;
		}
		public String getUrl() {
			return url;
		}
	}
}
