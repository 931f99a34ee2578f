/*
 * Stand-in for the Baidu location SDK: the options of a LocationClient. The stand-in answers only
 * on request, with Android's own fix, so the options change nothing.
 */
package com.baidu.location;

public class LocationClientOption {

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}
}
