/*
 * Stand-in for the Umeng update SDK: describes the newer version that a check found.
 */
package com.umeng.update;

public class UpdateResponse {
	public final int versionCode;
	public final String version;

	public UpdateResponse(int versionCode, String version) {
		this.versionCode = versionCode;
		this.version = version;
	}
}
