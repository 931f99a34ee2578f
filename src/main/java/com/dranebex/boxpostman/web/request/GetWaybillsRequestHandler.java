/*
 * Gives the waybill list address to the handler base and wraps each reply in a
 * GetWaybillsResponse. The type field is only stored and read back here; it plays no part in the
 * URL or the parsing.
 */
package com.dranebex.boxpostman.web.request;

import com.dranebex.boxpostman.web.DataUtil;
import com.dranebex.boxpostman.web.base.BoxBaseHttpRequestHandler;
import com.dranebex.boxpostman.web.core.BaseResponse;
import com.dranebex.boxpostman.web.response.GetWaybillsResponse;

public class GetWaybillsRequestHandler extends BoxBaseHttpRequestHandler {

	/** The waybill list (today, all or by day) that asked for this page. */
	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String getURL() {
		return DataUtil.URL_GETWAYBILLS;
	}

	@Override
	public BaseResponse makeResponse(String response) {
		return new GetWaybillsResponse(response);
	}
	
}
