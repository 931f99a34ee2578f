/*
 * Shows the session's auth code as text and as a QR image built by Create_QR with the launcher
 * icon, and frees that bitmap when the activity is destroyed.
 */
package com.dranebex.boxpostman.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.dranebex.boxpostman.R;
import com.dranebex.boxpostman.application.BoxApplication;
import com.dranebex.boxpostman.util.Create_QR;

import java.io.UnsupportedEncodingException;

public class ShowQrCodeActivity extends BaseActivity {

	private static final String TAG = "Sample_二维码生成";

	private ImageView img_qr, exit_btn;

	private TextView text_authcode;

	private Bitmap mIcon;

	Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode);
		initview();
		initdata();
	}

	String content = null;

	private void initview() {
		img_qr = (ImageView) findViewById(R.id.img_qr);
		exit_btn = (ImageView) findViewById(R.id.exit);
		exit_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ShowQrCodeActivity.this.finish();
			}
		});
		// The icon is decoded here because initdata, which runs after initview, passes it to
		// Create_QR.
		mIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher);
		text_authcode = (TextView) findViewById(R.id.qr_anthcode);
	}

	private void initdata() {
		content = BoxApplication.getInstance().authCode;
		text_authcode.setText(content);
		// A null or empty auth code shows an error toast and leaves the image unset; both encoding
		// failures below do the same.
		if (content == null || content.equals("")) {
			BoxApplication.getInstance().showToast("出错！");
		} else {
			try {

				bitmap = Create_QR.cretaeBitmap(new String(content.getBytes(), "UTF-8"),
						mIcon);
				img_qr.setImageBitmap(bitmap);
			} catch (UnsupportedEncodingException e) {
				Log.d(TAG, e.getMessage());
				BoxApplication.getInstance().showToast("出错！");
			} catch (WriterException e) {
				Log.d(TAG, e.getMessage());
				BoxApplication.getInstance().showToast("出错！");
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// bitmap stays null when generation was skipped or failed, so the null check guards
		// recycle, and isRecycled avoids recycling twice.
		if (bitmap != null) {
			if (!bitmap.isRecycled())
				bitmap.recycle();
		}
	}

}
