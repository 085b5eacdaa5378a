/*
 * Reply bean whose Data object carries one url string, read through getData().getUrl().
 */
package com.talvitec.baozi.bean;

public class ZhuanZengBean extends BaseBean {

	private ZhuanZengInfo Data;

	public ZhuanZengInfo getData() {
		return Data;
	}

	/**
	 * 转赠结果：url 为分享出去的领取链接
	 */
	public class ZhuanZengInfo {
		private String url;

		public String getUrl() {
			return url;
		}
	}
}
