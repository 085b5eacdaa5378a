/*
 * Reply bean with a Total count and a list of MineFriendInfo entries, each a nickname and a photo
 * string.
 */
package com.talvitec.baozi.bean;

import java.util.List;

public class MineFriendBean extends BaseBean {

	private List<MineFriendInfo> List;
	private int Total;

	public List<MineFriendInfo> getList() {
		return List;
	}

	public int getTotal() {
		return Total;
	}

	public class MineFriendInfo {
		private String nickname;
		private String photo;

		public String getNickname() {
			return nickname;
		}
		public String getPhoto() {
			return photo;
		}
	}
}
