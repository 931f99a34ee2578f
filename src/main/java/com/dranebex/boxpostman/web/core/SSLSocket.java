/*
 * Builds an Apache HttpClient 4 client that reaches plain http on port 80 and https on port 443.
 * Both schemes sit in one registry under a single connection manager. The same HttpParams object
 * configures both the manager and the client, so one set of limits and timeouts covers everything.
 */
package com.dranebex.boxpostman.web.core;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

/**
 * Builds the shared client for http and https. Requests run on a thread pool, so the connection
 * manager is the thread-safe one, bounded by the params' connection limits.
 */
public class SSLSocket {

	public static DefaultHttpClient makeHttpClient(HttpParams params) {
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		// Uses the library's default SSL factory; nothing here changes how certificates or host
		// names are checked.
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		return new DefaultHttpClient(new ThreadSafeClientConnManager(params, schemeRegistry), params);
	}
}
