/*
 * Stand-in for the Umeng feedback SDK's screen: a title and a text field, sent nowhere.
 */
package com.umeng.fb;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FeedbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText("意见反馈");
		layout.addView(title);
		EditText content = new EditText(this);
		content.setHint("请输入您的意见");
		layout.addView(content);
		setContentView(layout);
	}
}
