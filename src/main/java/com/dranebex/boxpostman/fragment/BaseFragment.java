package com.dranebex.boxpostman.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dranebex.boxpostman.activity.LoginActivity;
import com.dranebex.boxpostman.application.BoxApplication;
import com.dranebex.boxpostman.util.Logging;
import com.dranebex.boxpostman.view.LodingDialog;
import com.dranebex.boxpostman.web.core.BaseResponse;
import com.dranebex.boxpostman.web.core.HttpClient;
import com.dranebex.boxpostman.web.core.HttpRequestHandler;
import com.dranebex.boxpostman.web.core.HttpRequestListener;

/**
 * 类描述：每个fragment的基类
 */
public class BaseFragment extends Fragment implements HttpRequestListener, View.OnClickListener{

	private static String TAG = "BaseFragment";
	private LodingDialog mLodingDialog = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built here because it needs the host activity; cancelable so the user can dismiss it
		// while a request runs.
		mLodingDialog = new LodingDialog(getActivity());
		mLodingDialog.setCancelable(true);
	}
	
	@Override
	public void onClick(View v) {
	
	}
	
	/** 请求失败时的回调 */
	@Override
	public void onFailureHttpRequest(HttpRequestHandler httpRequestHandler, Throwable throwable) {
		Logging.info(TAG, "onFailureHttpRequest");
	}

	/** 请求完成时的回调 */
	@Override
	public void onFinishHttpRequest(HttpRequestHandler httpRequestHandler) {
		Logging.info(TAG, "onFinishHttpRequest");
		if (null != mLodingDialog && mLodingDialog.isShowing()) {
			mLodingDialog.dismiss();
		}
		
		// Runs after the dialog is dismissed, sending the user to login and finishing the host
		// activity when the application flags a login error. A fragment already detached has no
		// host, so the flag is left for the next screen's request.
		if(BoxApplication.getInstance().isLoginError && getActivity() != null) {
			Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
			getActivity().startActivity(loginIntent);
			getActivity().finish();
		}
	}

	/** 开始请求时的回调 */
	@Override
	public void onStartHttpRequest(HttpRequestHandler httpRequestHandler) {
		Logging.info(TAG, "onStartHttpRequest");
		// Relies on onCreate having created the dialog.
		mLodingDialog.show();
	}

	/** 请求拿到数据给view赋值之前的回调 */
	@Override
	public void onSuccessHttpRequest(HttpRequestHandler httpRequestHandler,	BaseResponse baseResponse) {
		Logging.info(TAG, "onSuccessHttpRequest");
	}

	/**获取httpclient实例*/
	public HttpClient getHttpClient() {
		// Passes the application context rather than the activity.
		return HttpClient.getInstance(getActivity().getApplicationContext());
	}
}
