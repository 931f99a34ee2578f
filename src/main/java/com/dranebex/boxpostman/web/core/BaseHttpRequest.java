/*
 * Runnable that executes one prepared request on the given client and context and reports to an
 * optional HttpRequestHandler. It sends start, then either the response or a failure, then finish.
 * Retries stay off unless setNeedRetry and setNeedRetryCount are called before run.
 */
package com.dranebex.boxpostman.web.core;

import java.net.ConnectException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.protocol.HttpContext;

public class BaseHttpRequest implements Runnable {
	private final AbstractHttpClient client;
	private final HttpContext context;
	private final HttpUriRequest request;
	private final HttpRequestHandler requestHandler;

	private boolean isNeedRetry;
	private int needRetryCount;
	private int currentRetryCount;

	public BaseHttpRequest(AbstractHttpClient client,
			HttpContext context, HttpUriRequest request,
			HttpRequestHandler requestHandler) {
		this.client = client;
		this.context = context;
		this.request = request;
		this.requestHandler = requestHandler;
	}

	/**
	 * Any exception in the try counts as a failure, including one thrown by sendResponseMessage.
	 * With retries on and needRetryCount 2, failures raise currentRetryCount to 1 and then 2, and
	 * the third failure throws, so there are at most three attempts.
	 */
	private void executeRequest() throws ConnectException {
		try {
			HttpResponse httpResponse = this.client.execute(this.request,
					this.context);
			if (this.requestHandler != null) {
				this.requestHandler.sendResponseMessage(httpResponse);
			}
		} catch (Exception exception) {
			// One retry at a time, counted across the nested calls; the first answer ends them.
			if (this.isNeedRetry && this.needRetryCount > this.currentRetryCount) {
				this.currentRetryCount++;
				executeRequest();
				return;
			}
			// The cause is kept, so the failure callback can reach the original exception through
			// getCause.
			ConnectException connectException = new ConnectException();
			connectException.initCause(exception);
			throw connectException;
		}
	}

	public int getNeedRetryCount() {
		return this.needRetryCount;
	}

	public boolean isNeedRetry() {
		return this.isNeedRetry;
	}

	@Override
	public void run() {
		try {
			if (this.requestHandler != null) {
				this.requestHandler.sendRequestStartMessage();
			}
			executeRequest();
		} catch (Exception exception) {
			if (requestHandler != null) {
				this.requestHandler.sendRequestFailureMessage(exception);
			}
		} finally {
			// This runs in finally, so finish is sent after a success and after a failure alike.
			if (this.requestHandler != null) {
				this.requestHandler.sendRequestFinishMessage();
			}
		}
	}

	public void setNeedRetry(boolean isNeedRetry) {
		this.isNeedRetry = isNeedRetry;
	}

	public void setNeedRetryCount(int needRetryCount) {
		this.needRetryCount = needRetryCount;
	}
}
