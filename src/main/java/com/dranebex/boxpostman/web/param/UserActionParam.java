/*
 * Gathers the user fields sent with account requests, with constructors for a user id, a phone
 * alone, or a phone with a code. The phone-and-code constructor also writes the trimmed phone to
 * BoxApplication, where later waybill parameters read it.
 */
package com.dranebex.boxpostman.web.param;

import com.dranebex.boxpostman.application.BoxApplication;
import com.dranebex.boxpostman.web.base.BoxBaseParam;

public class UserActionParam extends BoxBaseParam{

	private String userPhone;
	private String vercode;
	private long taUid;
	private String name;
	private String gesturePwd;
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public UserActionParam(){
	}
	
	public UserActionParam (long taUid){
		this.taUid = taUid;
	}
	
	public UserActionParam (String userPhone){
		// trim throws NullPointerException on a null phone, while setUserPhone stores its value
		// untrimmed.
		this.userPhone = userPhone.trim();
	}
	
	public UserActionParam(String userPhone, String vercode) {
		this.userPhone = userPhone.trim();
		// The shared phone is stored before any server reply, so it changes even if the request
		// then fails.
		BoxApplication.getInstance().userPhone = this.userPhone;
		this.vercode = vercode;
	}
	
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

	public long getTaUid() {
		return taUid;
	}
	
	public void setTaUid(long taUid) {
		this.taUid = taUid;
	}

	public String getGesturePwd() {
		return gesturePwd;
	}

	public void setGesturePwd(String gesturePwd) {
		this.gesturePwd = gesturePwd;
	}
	
	
}
