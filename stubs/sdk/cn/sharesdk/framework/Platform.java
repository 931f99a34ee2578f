/*
 * Stand-in for the ShareSDK framework: only the types that the share callback names.
 */
package cn.sharesdk.framework;

public abstract class Platform {

	public static class ShareParams {
	}
}
