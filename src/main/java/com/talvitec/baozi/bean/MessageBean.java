/*
 * Reply bean listing MessageInfo entries with a Total count.
 */
package com.talvitec.baozi.bean;

import java.io.Serializable;
import java.util.List;

public class MessageBean extends BaseBean {

	private List<MessageInfo> List;
	private int Total;

	public List<MessageInfo> getList() {
		return List;
	}

	public int getTotal() {
		return Total;
	}

	/**
	 * 消息，作为Intent extra传给详情页；status 0 为未读
	 */
	public static class MessageInfo implements Serializable {
		/**
		 * MessageInfo is static, unlike the inner classes of the other beans, so it holds no
		 * reference to an enclosing MessageBean and serializes with only its own fields.
		 */
		private static final long serialVersionUID = 1L;
		private String id;
		private String title;
		private String content;
		private String time;
		/**
		 * An instance whose status was never set holds 0.
		 */
		private int status;

		public String getId() {
			return id;
		}
		public String getTitle() {
			return title;
		}
		public String getContent() {
			return content;
		}
		public String getTime() {
			return time;
		}
		public int getStatus() {
			return status;
		}
	}
}
