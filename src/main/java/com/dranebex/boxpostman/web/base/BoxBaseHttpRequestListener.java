/*
 * Default HttpRequestListener whose start, finish and success callbacks do nothing. Only a failure
 * has an effect, a toast shown through the application instance, so subclasses override just the
 * callbacks they need.
 */
package com.dranebex.boxpostman.web.base;

import com.dranebex.boxpostman.application.BoxApplication;
import com.dranebex.boxpostman.web.core.BaseResponse;
import com.dranebex.boxpostman.web.core.HttpRequestHandler;
import com.dranebex.boxpostman.web.core.HttpRequestListener;

public class BoxBaseHttpRequestListener implements HttpRequestListener {

	@Override
	public void onFailureHttpRequest(HttpRequestHandler httpRequestHandler,
			Throwable throwable) {
		// The throwable is neither shown nor logged, so every failure gives the same message.
		BoxApplication.getInstance()
		.showToast("网络请求错误，获取数据失败！");

	}

	@Override
	public void onFinishHttpRequest(HttpRequestHandler httpRequestHandler) {

	}

	@Override
	public void onStartHttpRequest(HttpRequestHandler httpRequestHandler) {

	}

	@Override
	public void onSuccessHttpRequest(HttpRequestHandler httpRequestHandler,
			BaseResponse baseResponse) {

	}

}
