/*
 * Reply bean holding a list of CommonProblem entries, each a title paired with its answer text.
 */
package com.talvitec.baozi.bean;

import java.util.List;

public class CommonProblemBean extends BaseBean {

	private List<CommonProblem> List;

	public List<CommonProblem> getList() {
		return List;
	}

	public class CommonProblem {
		private String title;
		private String answer;

		public String getTitle() {
			return title;
		}
		public String getAnswer() {
			return answer;
		}
	}
}
