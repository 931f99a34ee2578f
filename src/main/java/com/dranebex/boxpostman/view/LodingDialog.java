/*
 * Shows R.layout.customloading as a progress dialog's content and ties the embedded LoadingView's
 * animation to the dialog's window: it starts when attached and stops when detached.
 */
package com.dranebex.boxpostman.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import com.dranebex.boxpostman.R;

public class LodingDialog extends ProgressDialog {

	private LoadingView mLoadingView;

	public LodingDialog(Context context, int theme) {
		super(context, theme);
	}

	public LodingDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.customloading);
		mLoadingView = (LoadingView) this
				.findViewById(R.id.loadingView_cunstomloading);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mLoadingView.stopLoading();
	}

	@Override
	public void onAttachedToWindow() {
		// Relies on onCreate having run first to set mLoadingView.
		super.onAttachedToWindow();
		mLoadingView.startLoading();
	}

}
