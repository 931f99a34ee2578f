/*
 * Inflates the activity_integarexaple layout and closes the screen when the exit image is tapped;
 * it keeps no state beyond that image reference.
 */
package com.dranebex.boxpostman.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dranebex.boxpostman.R;

/**
 * 抵扣说明；退出图标关闭本界面
 */
public class IntegarexapleActivity extends BaseActivity {
	private ImageView img_exit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integarexaple);
		img_exit = (ImageView) this.findViewById(R.id.exit);
		img_exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// finish() ends only this activity and sets no result for whoever started it.
				IntegarexapleActivity.this.finish();
			}
		});
	}
}
