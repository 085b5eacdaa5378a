package com.talvitec.baozi.widget;

/** 
* @ClassName: IIndexBarFilter 
* @Description: 索引ListView过滤接口 
*/
public interface IIndexBarFilter {
	
	/**
	 * Receives the y offset, the section position and its index word.
	 */
	public void filterList(float yJump, int sectionForPosition, String word);

}
