/*
 * Bundles a logo bitmap, its caption text and a click listener into one value object with public
 * fields.
 */
package com.dranebex.boxpostman.cn.share.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

/** 自定义logo */
public class CustomerLogo {
	public Bitmap logo;     // logo图
	public String label;    // logo对应的文字
	public View.OnClickListener listener;    // logo的点击事件
}
