package com.dranebex.boxpostman.web.core;

/**
 * Receives the four request events from HttpRequestHandler, each with the handler that raised it;
 * the success event carries the already-built BaseResponse.
 */
public interface HttpRequestListener {
	
	public void onStartHttpRequest(HttpRequestHandler requestHandler);
	
	public void onSuccessHttpRequest(HttpRequestHandler requestHandler,
			BaseResponse response);
	
	public void onFailureHttpRequest(HttpRequestHandler requestHandler,
			Throwable throwable);
	
	public void onFinishHttpRequest(HttpRequestHandler requestHandler);
}
