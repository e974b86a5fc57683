package com.obrefen.bean;

import java.util.ArrayList;

/**追更视图*/
public class PlanBean {

	/**星期*/
	public String week;
	/**日*/
	public String day;
	/**
	 * Starts null, so callers must create or assign the list before adding items.
	 */
	public ArrayList<TagInfo> mList = null;
}
