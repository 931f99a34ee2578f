/*
 * Adds paging state to HttpRequestHandler. pageIndex starts at 1, pageSize starts at 10, and
 * lastUnixTime is a marker. The setters store values without checks.
 */
package com.dranebex.boxpostman.web.base;

import com.dranebex.boxpostman.util.StringUtil;
import com.dranebex.boxpostman.web.core.HttpRequestHandler;

public abstract class BoxBaseHttpRequestHandler extends HttpRequestHandler {
	protected String lastUnixTime;

	protected int pageIndex = 1;

	protected int pageSize = 10;

	public String getLastUnixTime() {
		// Gives an empty string whenever StringUtil.isExistsData reports true for the stored
		// value, and the value itself otherwise.
		return StringUtil.isExistsData(lastUnixTime) ? "" : lastUnixTime;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setLastUnixTime(String lastUnixTime) {
		this.lastUnixTime = lastUnixTime;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

}
