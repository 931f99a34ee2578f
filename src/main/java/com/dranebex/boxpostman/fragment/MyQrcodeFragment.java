/*
 * Shows the user's authorisation code as a QR image, with the code as text beneath it.
 * onCreateView only inflates the layout and posts a request for the code. When the show-code
 * request succeeds, initdata encodes BoxApplication's authCode into a bitmap, initview binds the
 * views and puts that bitmap in place, and the label is filled. Until that reply arrives the views
 * are unbound and the menu icon has no click handler.
 */
package com.dranebex.boxpostman.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.dranebex.boxpostman.R;
import com.dranebex.boxpostman.activity.MainActivity;
import com.dranebex.boxpostman.application.BoxApplication;
import com.dranebex.boxpostman.util.Create_QR;
import com.dranebex.boxpostman.web.base.BoxBaseParam;
import com.dranebex.boxpostman.web.core.BaseResponse;
import com.dranebex.boxpostman.web.core.HttpRequestHandler;
import com.dranebex.boxpostman.web.request.UserActionRequestHandler;

import java.io.UnsupportedEncodingException;

/**
 * 我的二维码
 * 
 * 
 */

public class MyQrcodeFragment extends BaseFragment implements
		android.view.View.OnClickListener {
	private String TAG = "MyQrcodeFragment";

	private View view;

	private ImageView mImageView_nemu;
	private ImageView mImageView_qrcode;
	private TextView mTextView_authr_code;

	/**
	 * Set only by initdata; it stays null when the code is empty or encoding fails, and initview
	 * then sets no image.
	 */
	private Bitmap mBitmap_qrcode;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_myqrcode, null);

		initauthorcode();

		return view;
	}

	private void initview() {

		mImageView_nemu = (ImageView) view
				.findViewById(R.id.imageView_about_person);
		mImageView_nemu.setOnClickListener(this);

		mImageView_qrcode = (ImageView) view
				.findViewById(R.id.imageView_myqrcode);

		mImageView_qrcode.setImageBitmap(mBitmap_qrcode);
		mTextView_authr_code = (TextView) view.findViewById(R.id.myshouquan);

	}

	private void initdata(String author_code) {
		// Null and empty codes are both rejected with a toast, and no bitmap is built.
		if (author_code == null || author_code.equals("")) {
			BoxApplication.getInstance().showToast("出错！");
		} else {
			try {
				// The string is turned into bytes with the platform charset and decoded again as
				// UTF-8, which is the step that declares UnsupportedEncodingException.
				// WriterException comes from the QR encoding.
				mBitmap_qrcode=Create_QR.cretaeBitmap(new String(author_code.getBytes(),"UTF-8"), null);
			} catch (UnsupportedEncodingException e) {
				Log.d(TAG, e.getMessage());
				BoxApplication.getInstance().showToast("出错！");
			} catch (WriterException e) {
				Log.d(TAG, e.getMessage());
				BoxApplication.getInstance().showToast("出错！");
			}

		}
	}

	/**
	 * 
	 * <p>
	 * 显示授权码
	 * </p>
	 */
	private void initauthorcode() {
		UserActionRequestHandler mRequestHandler = new UserActionRequestHandler(
				UserActionRequestHandler.USERACTION_TYPE_SHOWAUTHORCODE);
		mRequestHandler.setRequestListener(this);
		BoxBaseParam getauparam = new BoxBaseParam();
		getHttpClient().postByJson(mRequestHandler.getURL(), getauparam,
				mRequestHandler);
	}

	@Override
	public void onSuccessHttpRequest(HttpRequestHandler httpRequestHandler,
			BaseResponse baseResponse) {
		super.onSuccessHttpRequest(httpRequestHandler, baseResponse);
		if (httpRequestHandler instanceof UserActionRequestHandler) {
			UserActionRequestHandler mUserActionRequestHandler = (UserActionRequestHandler) httpRequestHandler;
			if (mUserActionRequestHandler.getType() == UserActionRequestHandler.USERACTION_TYPE_SHOWAUTHORCODE
					&& mUserActionRequestHandler.isSuccessful()) {
				initdata(BoxApplication.getInstance().authCode);
				// initdata must come first so that mBitmap_qrcode is ready when initview sets it.
				// initview must come before the label update, because mTextView_authr_code is only
				// looked up there.
				initview();

				mTextView_authr_code.setText("我的授权码："
						+ BoxApplication.getInstance().authCode);
			}
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.imageView_about_person:
			((MainActivity) getActivity()).openMenu();
			break;
		default:
			break;
		}

	}

}
