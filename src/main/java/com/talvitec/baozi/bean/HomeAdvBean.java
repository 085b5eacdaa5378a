/*
 * Reply bean with a list of HomeAdvInfo ads. Each ad's cid decides how its content is read.
 */
package com.talvitec.baozi.bean;

import java.util.List;

public class HomeAdvBean extends BaseBean {

	private List<HomeAdvInfo> List;

	public List<HomeAdvInfo> getList() {
		return List;
	}

	/**
	 * 广告：cid 1=图片（content为图片地址），2=红包（content为红包id），3=专题（guid）
	 */
	public class HomeAdvInfo {
		/**
		 * cid is a String, so its values are the texts "1", "2" and "3", not ints.
		 */
		private String cid;
		private String content;
		private String guid;
		private String picurl;
		private String name;
		private String desc;

		public String getCid() {
			return cid;
		}
		public String getContent() {
			return content;
		}
		public String getGuid() {
			return guid;
		}
		public String getPicurl() {
			return picurl;
		}
		public String getName() {
			return name;
		}
		public String getDesc() {
			return desc;
		}
	}
}
