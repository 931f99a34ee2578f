/*
 * Gives the shared HTTP handler base the box list address and wraps the raw reply string in a
 * GetBoxResponse.
 */
package com.dranebex.boxpostman.web.request;

import com.dranebex.boxpostman.web.DataUtil;
import com.dranebex.boxpostman.web.base.BoxBaseHttpRequestHandler;
import com.dranebex.boxpostman.web.core.BaseResponse;
import com.dranebex.boxpostman.web.response.GetBoxResponse;

public class GetBoxRequestHandler extends BoxBaseHttpRequestHandler {


	
	@Override
	public String getURL() {
		return DataUtil.URL_GETBOXES;
	}

	@Override
	public BaseResponse makeResponse(String response) {
		return new GetBoxResponse(response);
	}
	
}
