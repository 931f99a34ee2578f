/*
 * Carries a phone number and a verification code as request fields. Unlike UserActionParam, the
 * constructor neither trims the phone nor stores it on BoxApplication.
 */
package com.dranebex.boxpostman.web.param;

import com.dranebex.boxpostman.web.base.BoxBaseParam;

public class OverpwdActionParam extends BoxBaseParam{
	private String userPhone;
	private String vercode;
	public String getUserPhone() {
		return userPhone;
	}
	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}
	public String getVercode() {
		return vercode;
	}
	public void setVercode(String vercode) {
		this.vercode = vercode;
	}
	
	public OverpwdActionParam(String mobile , String vercode ){
		userPhone = mobile;
		this.vercode = vercode;
	}
}
