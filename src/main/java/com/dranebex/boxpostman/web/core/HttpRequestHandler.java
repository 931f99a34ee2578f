/*
 * Turns a finished HttpResponse into start, success, failure and finish events and passes them to
 * the registered HttpRequestListener. If the handler is constructed on a thread that has a Looper,
 * events are posted through an Android Handler, so the listener runs on that thread. Otherwise
 * events are handled synchronously on the thread that sends them. Subclasses supply makeResponse,
 * which converts the raw body into a BaseResponse when a success event is delivered. If no
 * listener is set, every event is dropped.
 */
package com.dranebex.boxpostman.web.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dranebex.boxpostman.util.Logging;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.util.EntityUtils;

public abstract class HttpRequestHandler {
	/**
	 * These values go into Message.what, and handleMessage switches on them.
	 */
	private static final int REQUEST_START_MESSAGE = 0;
	private static final int REQUEST_SUCCESS_MESSAGE = 1;
	private static final int REQUEST_FAILED_MESSAGE = 2;
	private static final int REQUEST_FINISH_MESSAGE = 3;

	private HttpRequestListener requestListener;
	private Handler handler;
	private boolean isHideProgressBar; // 是否隐藏加载进度条,默认为false

	public HttpRequestHandler() {
		// The no-argument Handler constructor binds to the current thread's Looper and throws if
		// there is none, hence this check.
		if (Looper.myLooper() != null) {
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					HttpRequestHandler.this.handleMessage(msg);
				}

			};
		} else {
			Logging.debug("FrameWorks Can't create handler...");
		}

	}

	protected Message createMessage(int msgId, Object obj) {
		Message message;
		if (handler != null) {
			message = handler.obtainMessage(msgId, obj);
		} else {
			message = new Message();
			message.what = msgId;
			message.obj = obj;
		}
		return message;
	}

	/**
	 * Because makeResponse is called here, parsing happens on the thread that delivers the
	 * message. Unknown codes are ignored.
	 */
	protected void handleMessage(Message msg) {
		if (requestListener != null) {
			switch (msg.what) {
			case REQUEST_START_MESSAGE:
				requestListener.onStartHttpRequest(this);
				break;
			case REQUEST_SUCCESS_MESSAGE:
				// 构造对应的response实体,回调onSuccessHttpRequest方法
				BaseResponse response = makeResponse((String) msg.obj);
				requestListener.onSuccessHttpRequest(this, response);
				break;
			case REQUEST_FAILED_MESSAGE:
				requestListener.onFailureHttpRequest(this, (Throwable) msg.obj);
				break;
			case REQUEST_FINISH_MESSAGE:
				requestListener.onFinishHttpRequest(this);
				break;
			}
		}

	}

	public boolean isHideProgressBar() {
		return isHideProgressBar;
	}

	/**
	 * Without a Handler, the listener is called directly on whichever thread calls this method.
	 */
	protected void sendMessage(Message message) {
		if (handler != null) {
			handler.sendMessage(message);
		} else {
			handleMessage(message);
		}
	}

	protected void sendRequestFailureMessage(Throwable t) {
		sendMessage(createMessage(REQUEST_FAILED_MESSAGE, t));
	}

	protected void sendRequestFinishMessage() {
		sendMessage(createMessage(REQUEST_FINISH_MESSAGE, null));
	}

	protected void sendRequestStartMessage() {
		sendMessage(createMessage(REQUEST_START_MESSAGE, null));
	}

	protected void sendRequestSuccessMessage(String responseBody) {
		sendMessage(createMessage(REQUEST_SUCCESS_MESSAGE, responseBody));
	}

	/**
	 * Any status other than 200, including other 2xx codes, becomes a failure carrying the code
	 * and reason phrase. For a 200 response, the body lines are concatenated and sent with one
	 * trailing newline, so "{a}\n{b}" becomes "{a}{b}\n". An empty body sends no event at all. An
	 * IOException is reported as a failure.
	 */
	protected void sendResponseMessage(HttpResponse response)
			throws HttpResponseException {
		StatusLine statusLine = response.getStatusLine();
		Logging.info("HttpRequestHandler",
				"statusLine.getStatusCode() == " + statusLine.getStatusCode());
		if (statusLine.getStatusCode() != HttpStatus.SC_OK) {
			// The unread body is consumed so that its pooled connection is freed.
			EntityUtils.consumeQuietly(response.getEntity());
			sendRequestFailureMessage(new HttpResponseException(statusLine
					.getStatusCode(), statusLine.getReasonPhrase()));
		} else {

			try {
				HttpEntity entity = response.getEntity();
				StringBuilder sb = new StringBuilder();
				String inputLine = "";
				String result = "";

				// The body is always decoded as UTF-8, whatever the response's Content-Type says,
				// using an 8 KB buffer.
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(entity.getContent(), Charset
								.forName(HttpCostant.ENCODING)), 8 * 1024);
				// lines are joined without separators
				while ((inputLine = reader.readLine()) != null) {
					result += inputLine;
				}

				sb.append(result).append("\n");
				if (result == null || result.equals("")) {
					return;
				} else {
					// The entity is consumed after reading so its connection is released.
					entity.consumeContent();
					sendRequestSuccessMessage(sb.toString());
				}
			} catch (IOException e) {
				sendRequestFailureMessage(e);
			}
		}

	}

	/**
	 * The flag is only stored here and defaults to false; it is read back through
	 * isHideProgressBar.
	 */
	public void setHideProgressBar(boolean isHideProgressBar) {
		this.isHideProgressBar = isHideProgressBar;
	}

	public void setRequestListener(HttpRequestListener listener) {
		requestListener = listener;
	}

	public abstract BaseResponse makeResponse(String responseBody);

	abstract public String getURL();
}
