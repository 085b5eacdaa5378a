/*
 * Response wrapper whose Data holds a HomeAdvBean.HomeAdvInfo record together with a list of
 * HongBao entries.
 */
package com.talvitec.baozi.bean;

import java.util.List;

public class HomeAdvDetalBean extends BaseBean {

    private HomeAdvDetailInfo Data;

    public HomeAdvDetailInfo getData() {
		return Data;
	}


	public void setData(HomeAdvDetailInfo data) {
		Data = data;
	}


	/**
	 * This is an inner, non-static class, so creating it directly in code needs an enclosing
	 * HomeAdvDetalBean instance.
	 */
	public class HomeAdvDetailInfo{
		private HomeAdvBean.HomeAdvInfo details;
		private List<HongBao> actlist;
		public HomeAdvBean.HomeAdvInfo getDetails() {
			return details;
		}
		public void setDetails(HomeAdvBean.HomeAdvInfo details) {
			this.details = details;
		}
		public List<HongBao> getActlist() {
			return actlist;
		}
		public void setActlist(List<HongBao> actlist) {
			this.actlist = actlist;
		}
		
		
	}
}
