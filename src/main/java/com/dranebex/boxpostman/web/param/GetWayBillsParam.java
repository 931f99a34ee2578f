/*
 * Holds the fields for one page of a waybill request. The constructor fixes the page size at 10
 * and copies the phone currently stored on the BoxApplication singleton, which UserActionParam's
 * two-argument constructor writes.
 */
package com.dranebex.boxpostman.web.param;

import com.dranebex.boxpostman.application.BoxApplication;
import com.dranebex.boxpostman.web.base.BoxBaseParam;

public class GetWayBillsParam extends BoxBaseParam{

	private int pageNo;
	
	private String userPhone;
	
	private int pageSize;


	private String searchTime;
	

	public GetWayBillsParam(int pageNo ,String searchTime)
	{
		this.pageNo = pageNo;
		// The phone is read once here, so a phone stored on BoxApplication later is not seen
		// unless setUserPhone is called.
		this.userPhone = BoxApplication.getInstance().userPhone;
		this.pageSize = 10;
		this.searchTime = searchTime;
	}
	
	
	
	public String getUserPhone() {
		return userPhone;
	}


	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}


	public int getPageNo() {
		return pageNo;
	}


	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}





	public int getPageSize() {
		return pageSize;
	}



	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}



	public String getSearchTime() {
		return searchTime;
	}



	public void setSearchTime(String searchTime) {
		this.searchTime = searchTime;
	}
	
	
	
	
}
