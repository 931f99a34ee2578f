/*
 * Both required overrides return null, so this handler gives no URL and builds no response object.
 */
package com.dranebex.boxpostman.web.request;

import com.dranebex.boxpostman.web.base.BoxBaseHttpRequestHandler;
import com.dranebex.boxpostman.web.core.BaseResponse;

public class UpdatapwdRequestHandler extends BoxBaseHttpRequestHandler {


	@Override
	public String getURL() {
		return null;
	}


	@Override
	public BaseResponse makeResponse(String result) {
		return null;
	}

}
