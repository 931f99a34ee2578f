/*
 * Shared HTTP settings: the response charset, the connection cap and the 30-second timeout in
 * milliseconds.
 */
package com.dranebex.boxpostman.web.core;

public class HttpCostant {
	public static final String ENCODING = "UTF-8";
	public static final int MAX_CONNECTIONS = 5;
	public static final int CONNECT_TIMEOUT = 30 * 1000;

}
