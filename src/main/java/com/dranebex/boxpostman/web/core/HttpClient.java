/*
 * Sends GET and POST requests asynchronously through one shared DefaultHttpClient, which is built
 * from the Context passed to the first getInstance call. Each get or post overload builds an
 * HttpGet or an HttpPost and passes it to sendRequest. For a GET, params go into the query string;
 * for a POST, they become a form entity or a Gson JSON body. sendRequest adds an optional
 * Content-Type header and submits a BaseHttpRequest to a cached thread pool. A request interceptor
 * adds the headers stored by addHeader to every outgoing request. Futures are recorded per Context
 * so that cancelRequests can cancel that Context's pending work; requests sent with a null Context
 * are not recorded.
 */
package com.dranebex.boxpostman.web.core;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.dranebex.boxpostman.util.Logging;

import java.nio.charset.UnsupportedCharsetException;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.SyncBasicHttpContext;

public class HttpClient {

	/**
	 * Created on the first getInstance call; later calls ignore their Context, so the user agent
	 * stays the one built from the first caller.
	 */
	private static HttpClient httpClientInstance = null;
	private final DefaultHttpClient httpClient;
	private final HttpContext httpContext;
	private ThreadPoolExecutor threadPool;
	/**
	 * Keys are held weakly, so the entry for a Context that is garbage collected drops out, and
	 * the list holds Futures only through weak references.
	 */
	private final Map<Context, List<WeakReference<Future<?>>>> requestMap;
	/**
	 * ConcurrentHashMap lets addHeader run while the interceptor iterates on a pool thread; it
	 * rejects null keys and values with NullPointerException.
	 */
	private final Map<String, String> clientHeaderMap;

	private HttpClient(Context context) {
		BasicHttpParams basicHttpParams = new BasicHttpParams();
		ConnManagerParams.setMaxConnectionsPerRoute(basicHttpParams,
				new ConnPerRouteBean());
		ConnManagerParams.setMaxTotalConnections(basicHttpParams,
				HttpCostant.MAX_CONNECTIONS);
		HttpProtocolParams.setVersion(basicHttpParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setUserAgent(basicHttpParams,
				UserAgentUtil.makeUserAgent(context));
		// Both the connect timeout and the socket read timeout are set to the same 30000 ms.
		HttpConnectionParams.setConnectionTimeout(basicHttpParams,
				HttpCostant.CONNECT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(basicHttpParams,
				HttpCostant.CONNECT_TIMEOUT);

		// The synchronized wrapper lets the single shared context be used by several pool threads
		// at once.
		httpContext = new SyncBasicHttpContext(new BasicHttpContext());
		httpClient = SSLSocket.makeHttpClient(basicHttpParams);

		// Runs before each request is sent. It uses addHeader, so a key already present on the
		// request, such as the Content-Type set by sendRequest, gets a second header rather than
		// being replaced.
		httpClient.addRequestInterceptor(new HttpRequestInterceptor() {

			@Override
			public void process(HttpRequest request, HttpContext context) {
				for (String key : clientHeaderMap.keySet()) {
					request.addHeader(key, clientHeaderMap.get(key));
					Logging.debug(String.format("%s:%s", key,
							clientHeaderMap.get(key)));
				}
			}

		});

		httpClient.addResponseInterceptor(new HttpResponseInterceptor() {

			@Override
			public void process(HttpResponse response, HttpContext context) {

			}

		});

		// The pool can grow without a thread limit; only MAX_CONNECTIONS caps concurrent
		// connections.
		threadPool = (ThreadPoolExecutor) Executors.newCachedThreadPool();
		requestMap = new WeakHashMap<Context, List<WeakReference<Future<?>>>>();
		clientHeaderMap = new ConcurrentHashMap<String, String>();

	}

	/**
	 * A null entity leaves the request without a body; the same request object is returned so it
	 * can be built inline.
	 */
	private HttpEntityEnclosingRequestBase addEntityToRequestBase(
			HttpEntityEnclosingRequestBase requestBase, HttpEntity entity) {
		if (entity != null) {
			requestBase.setEntity(entity);
		}
		return requestBase;
	}

	/**
	 * The Context is used only to build the user agent; the instance does not keep it.
	 */
	public static HttpClient getInstance(Context context) {
		if (httpClientInstance == null) {
			httpClientInstance = new HttpClient(context);
		}
		return httpClientInstance;
	}

	private String getUrlWithQueryString(String url, BaseParam param) {
		if (param != null) {
			String paramString = param.getParamString();
			url += "?" + paramString;
		}
		return url;
	}
	
	private HttpEntity paramsToEntity(BaseParam params) {
		HttpEntity entity = null;

		if (params != null) {
			entity = params.toHttpEntity();
		}

		return entity;
	}
	
	/**
	 * Serializes the whole BaseParam object with Gson into a UTF-8 body; on a charset exception,
	 * or with null params, it returns null and the POST is sent without a body.
	 */
	private StringEntity paramsToStringEntity(BaseParam params) {
		StringEntity stringEntity = null;
		if (params != null) {
			try {
				stringEntity = new StringEntity(new Gson().toJson(params), "UTF-8");
				Log.e("toEntity", "stringEntity = " + new Gson().toJson(params));
			} catch (UnsupportedCharsetException e) {
				e.printStackTrace();
			}
		}
		return stringEntity;
	}

	private void sendRequest(DefaultHttpClient client, HttpContext httpContext,
			HttpUriRequest uriRequest, String contentType,
			HttpRequestHandler handler, Context context) {
		Logging.info("HttpClient", "sendRequest");
		// The header is added before submission because the pool thread may start sending at once.
		if (contentType != null) {
			uriRequest.addHeader("Content-Type", contentType);
		}

		Future<?> request = threadPool.submit(new BaseHttpRequest(client,
				httpContext, uriRequest, handler));
		// Only requests with a Context are tracked; the first request for a Context creates its
		// list.
		if (context != null) {
			List<WeakReference<Future<?>>> requestList = requestMap
					.get(context);
			if (requestList == null) {
				requestList = new LinkedList<WeakReference<Future<?>>>();
				requestMap.put(context, requestList);
			}
			requestList.add(new WeakReference<Future<?>>(request));
		}
	}

	// 添加http请求头部
	public void addHeader(String key, String value) {
		clientHeaderMap.put(key, value);
	}

	// 取消请求
	public void cancelRequests(Context context, boolean mayInterruptIfRunning) {
		Iterator<WeakReference<Future<?>>> iterator = null;
		List<WeakReference<Future<?>>> requestList = requestMap.get(context);
		if (requestList != null) {
			iterator = requestList.iterator();
		}
		while (iterator != null && iterator.hasNext()) {
			Future<?> request = iterator.next().get();
			if (request != null) {
				request.cancel(mayInterruptIfRunning);
			}
		}
		requestMap.remove(context);
	}

	// get方式请求
	public void get(Context context, String url, BaseParam param,
			HttpRequestHandler handler) {
		sendRequest(httpClient, httpContext,
				new HttpGet(getUrlWithQueryString(url, param)), null, handler,
				context);
	}

	/**
	 * The overloads without a Context pass null, so their requests cannot be cancelled through
	 * cancelRequests.
	 */
	public void get(Context context, String url, HttpRequestHandler handler) {
		get(context, url, null, handler);
	}

	public void get(String url, BaseParam params, HttpRequestHandler handler) {
		get(null, url, params, handler);
	}

	public void get(String url, HttpRequestHandler handler) {
		get(null, url, null, handler);
	}

	// post方式请求
	public void post(Context context, String url, HttpEntity entity,
			String contentType, HttpRequestHandler handler) {
		sendRequest(httpClient, httpContext,
				addEntityToRequestBase(new HttpPost(url), entity), contentType,
				handler, context);
	}

	public void post(String url, BaseParam params, HttpRequestHandler handler) {
		Logging.debug("toEntity", "paramsToEntity(baseParam) = " + paramsToEntity(params).getContentLength());
		post(null, url, paramsToEntity(params), null, handler);
	}

	/**
	 * Sends the params as a JSON body with an explicit "application/json" header; the request is
	 * not tracked.
	 */
	public void postByJson(String url, BaseParam params,
			HttpRequestHandler handler) {
		post(null, url, paramsToStringEntity(params), "application/json", handler);
	}
}
