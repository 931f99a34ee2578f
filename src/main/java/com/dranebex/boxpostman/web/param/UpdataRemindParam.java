/*
 * Wraps a single int bill reminder setting as a request parameter, set through the constructor or
 * the setter.
 */
package com.dranebex.boxpostman.web.param;

import com.dranebex.boxpostman.web.base.BoxBaseParam;

public class UpdataRemindParam extends BoxBaseParam{

	public UpdataRemindParam(int billRemind){
		this.billRemind = billRemind;
	}
	private int billRemind;

	public int getBillRemind() {
		return billRemind;
	}

	public void setBillRemind(int billRemind) {
		this.billRemind = billRemind;
	}
	
	
}
