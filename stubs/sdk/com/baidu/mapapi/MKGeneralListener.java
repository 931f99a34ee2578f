/*
 * Stand-in for the Baidu map SDK 2.x: the listener for network and key states.
 */
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
