package com.dranebex.boxpostman.web.request;

import com.dranebex.boxpostman.web.DataUtil;
import com.dranebex.boxpostman.web.base.BoxBaseHttpRequestHandler;
import com.dranebex.boxpostman.web.core.BaseResponse;
import com.dranebex.boxpostman.web.response.GetWaybillsResponse;

/**
 * Fetches a page of waybills. Parsing the reply is left to GetWaybillsResponse.
 */
public class GetWaybillsRequestHandler extends BoxBaseHttpRequestHandler {


	@Override
	public String getURL() {
		return DataUtil.URL_GETWAYBILLS;
	}

	@Override
	public BaseResponse makeResponse(String response) {
		// The raw reply string is handed over unchanged.
		GetWaybillsResponse payResponse = new GetWaybillsResponse(response);
		return payResponse;
	}
	
}
