/*
 * Wraps a single int activity reminder setting as a request parameter, set through the constructor
 * or the setter.
 */
package com.dranebex.boxpostman.web.param;

import com.dranebex.boxpostman.web.base.BoxBaseParam;

public class UpdataActivityRemindParam extends BoxBaseParam{

	
	public UpdataActivityRemindParam(int activityRemind){
		this.activityRemind = activityRemind;
	}
	
	private int activityRemind;

	public int getActivityRemind() {
		return activityRemind;
	}

	public void setActivityRemind(int activityRemind) {
		this.activityRemind = activityRemind;
	}
	
	
}
