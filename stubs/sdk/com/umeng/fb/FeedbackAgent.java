/*
 * Stand-in for the Umeng feedback SDK: no feedback server is reached; it opens the stand-in's own
 * plain feedback screen.
 */
package com.umeng.fb;

import android.content.Context;
import android.content.Intent;

public class FeedbackAgent {

	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	/** No server, so there are no developer replies to fetch. */
	public void sync() {
	}

	public void startFeedbackActivity() {
		context.startActivity(new Intent(context, FeedbackActivity.class));
	}
}
