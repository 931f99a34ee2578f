/*
 * Tests the request core that screens send through: a retrying BaseHttpRequest,
 * HttpClient.postByJson against the box service, and the form encoding of a param. Every handler
 * made by recorded() writes its listener callbacks into the shared events list, so a test can
 * check the order and kind of outcome. sendFailingFirst runs a request directly, then idles the
 * main looper before the caller reads events, because the callbacks are read only after that idle.
 */
package com.dranebex.boxpostman;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dranebex.boxpostman.web.DataUtil;
import com.dranebex.boxpostman.web.base.BoxBaseParam;
import com.dranebex.boxpostman.web.core.BaseHttpRequest;
import com.dranebex.boxpostman.web.core.BaseResponse;
import com.dranebex.boxpostman.web.core.HttpClient;
import com.dranebex.boxpostman.web.core.HttpRequestHandler;
import com.dranebex.boxpostman.web.core.HttpRequestListener;
import com.dranebex.boxpostman.web.param.UpdataRemindParam;
import com.dranebex.boxpostman.web.request.GetConfigRequestHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.junit.Test;

/** The web core that every screen's requests go through. */
public class RequestTest extends AppTest {

	/**
	 * Callback names in call order. JUnit makes a new test instance per test, but within one test
	 * the list grows across requests unless cleared.
	 */
	private final List<String> events = new ArrayList<String>();

	/** A handler whose callbacks are written down in events. */
	private HttpRequestHandler recorded() {
		// Any handler type works here; GetConfigRequestHandler parses the service's config answer,
		// so a request to URL_GETCONFIG can succeed.
		HttpRequestHandler handler = new GetConfigRequestHandler();
		handler.setRequestListener(new HttpRequestListener() {
			public void onStartHttpRequest(HttpRequestHandler h) {
				events.add("start");
			}

			public void onSuccessHttpRequest(HttpRequestHandler h, BaseResponse response) {
				events.add("success");
			}

			public void onFailureHttpRequest(HttpRequestHandler h, Throwable e) {
				events.add("failure");
			}

			public void onFinishHttpRequest(HttpRequestHandler h) {
				events.add("finish");
			}
		});
		return handler;
	}

	/** Runs a request to the service on a client whose first sends fail as with no network. */
	private int sendFailingFirst(int failures, int retries) {
		// A one-element array so the anonymous client can count sends while the method still
		// returns the count.
		int[] sends = { 0 };
		DefaultHttpClient client = new DefaultHttpClient() {
			@Override
			public CloseableHttpResponse execute(HttpUriRequest request, HttpContext context) throws IOException {
				// Every send is counted, the passing ones too. With failures = 1 the first send
				// throws and the second goes to the real client.
				if (++sends[0] <= failures) {
					throw new IOException("no network");
				}
				return super.execute(request, context);
			}
		};
		// A request built without HttpClient, so this client and the retry settings below are the
		// only ones in play.
		BaseHttpRequest request = new BaseHttpRequest(client, new BasicHttpContext(), new HttpPost(DataUtil.URL_GETCONFIG),
				recorded());
		// The expected counts show the retry rule. With retries = 3 and one failure, sending stops
		// at the first answer after 2 sends. With retries = 2 and every send failing, it stops
		// after 3 sends, the first try plus two retries.
		request.setNeedRetry(true);
		request.setNeedRetryCount(retries);
		request.run();
		// Running the looper delivers the callbacks before the caller reads events.
		shadowOf(Looper.getMainLooper()).idle();
		return sends[0];
	}

	@Test
	public void aRetriedRequestEndsAtItsFirstAnswerOrItsLastTry() {
		assertEquals(2, sendFailingFirst(1, 3));
		assertEquals("[start, success, finish]", events.toString());
		// Cleared so the second case's events are checked alone.
		events.clear();
		assertEquals(3, sendFailingFirst(100, 2));
		assertEquals("[start, failure, finish]", events.toString());
	}

	@Test
	public void errorAnswersFreeTheirConnections() {
		// The pool keeps two connections to a host; the third error answer would find none free.
		for (int i = 0; i < 3; i++) {
			HttpClient.getInstance(app).postByJson(DataUtil.HOST + "no/such/page", new BoxBaseParam(), recorded());
		}
		// This request can only be answered if the three error answers gave their connections back
		// to the pool.
		HttpClient.getInstance(app).postByJson(DataUtil.URL_GETCONFIG, new BoxBaseParam(), recorded());
		waitUntil("the answer after three error answers", () -> events.contains("success"));
		// Each error answer still ends in exactly one failure callback.
		assertEquals(3, events.stream().filter("failure"::equals).count());
	}

	@Test
	public void formParamsCarryTheParamsFields() throws Exception {
		// The param turns its field into a form body, named billRemind with the value given to the
		// constructor.
		assertEquals("billRemind=1", EntityUtils.toString(new UpdataRemindParam(1).toHttpEntity()));
	}
}
