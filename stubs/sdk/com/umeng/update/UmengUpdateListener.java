/*
 * Stand-in for the Umeng update SDK: the listener of an update check (0 newer version, 1 none).
 */
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
