package com.dranebex.boxpostman.cn.share.onekeyshare;

import cn.sharesdk.framework.Platform;

/** 平台分享内容回调 */
public interface ShareContentCustomizeCallback {
	
	/**
	 * 每个平台在选择时，都会回调
	 * @param platform 各个分享平台
	 * @param paramsToShare 默认给的平台分享内容对象
	 */
	public void onShare(Platform platform, Platform.ShareParams paramsToShare);
	
}
