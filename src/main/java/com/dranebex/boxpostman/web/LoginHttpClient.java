/*
 * Sends form-encoded HTTP requests with Apache HttpClient and carries a session through cookies.
 * login posts the parameters and keeps the client's cookie store, and get and post attach that
 * store to fresh clients. Each call builds a new DefaultHttpClient and shuts its connection
 * manager down after the response is read. Responses are only read and logged, so callers get
 * nothing back except exceptions from failed I/O.
 */
package com.dranebex.boxpostman.web;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class LoginHttpClient {

	public static final String TAG = "MyHttpClient";
	/**
	 * Only login sets this. get and post attach whatever it holds, so they carry the session only
	 * after a login on this same object.
	 */
	private CookieStore cookieStore;

	/**
	 * Reads the body only on status 200, joining lines without separators, and logs it. Other
	 * statuses are only logged, and a null entity is skipped.
	 */
	private void parseResponse(HttpResponse response) throws Exception{
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

			Log.i(TAG, "wxn---请求成功");

			HttpEntity entity = response.getEntity();
			if (entity != null) {
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(entity.getContent()));
				StringBuffer result = new StringBuffer();
				String line;
				while ((line = bufferedReader.readLine()) != null) {
					result.append(line);
				}
				bufferedReader.close();
				Log.i(TAG, "wxn---"+result.toString());
			}
		} else {
			Log.i(TAG, "wxn---请求失败");
		}
	}

	public void get(String getURL) throws Exception{
		// 使用GET方法
		DefaultHttpClient httpClient = new DefaultHttpClient();
		// 设置Cookies
		httpClient.setCookieStore(cookieStore);
		HttpGet httpGet = new HttpGet(getURL);
		HttpResponse response = httpClient.execute(httpGet);
		parseResponse(response);
		httpClient.getConnectionManager().shutdown();
	}

	/**
	 * Creates the shared instance on the first call and caches it in the static field. It is
	 * itself an instance method, so an object is needed to reach it.
	 */
	public LoginHttpClient getInstants() {
		if (instants == null) {
			instants = new LoginHttpClient();
		}
		return instants;
	}

	private static LoginHttpClient instants;

	/**
	 * 用POST方式登录
	 * 
	 * @throws Exception
	 */
	public void login(String url, HashMap<String, String> paramMap)
			throws Exception {
		// 使用POST方法
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);
		// 设置参数
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// A null or empty map still sends the request, with an empty form body.
		if (paramMap != null && !paramMap.isEmpty()) {
			Iterator<Map.Entry<String, String>> iterator = paramMap.entrySet()
					.iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, String> entry = iterator.next();
				params.add(new BasicNameValuePair(entry.getKey(), entry
						.getValue()));
			}
		}
		httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		// The cookie store is read after execute, so it holds the cookies that the login response
		// set.
		HttpResponse response = httpClient.execute(httpPost);
		// 获取Cookies
		cookieStore = httpClient.getCookieStore();
		parseResponse(response);
		httpClient.getConnectionManager().shutdown();
	}

	public void post(String url, HashMap<String, String> paramsMap)
			throws Exception {
		// 使用POST方法
		DefaultHttpClient httpClient = new DefaultHttpClient();
		// 设置Cookies
		httpClient.setCookieStore(cookieStore);
		HttpPost httpPost = new HttpPost(url);
		// 设置参数
		List<NameValuePair> formparams = new ArrayList<NameValuePair>();
		if (paramsMap != null && !paramsMap.isEmpty()) {
			Iterator<Map.Entry<String, String>> iterator = paramsMap.entrySet()
					.iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, String> entry = iterator.next();
				formparams.add(new BasicNameValuePair(entry.getKey(), entry
						.getValue()));
			}
		}
		httpPost.setEntity(new UrlEncodedFormEntity(formparams, "UTF-8"));
		HttpResponse response = httpClient.execute(httpPost);
		parseResponse(response);
		httpClient.getConnectionManager().shutdown();
	}
}
