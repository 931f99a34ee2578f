/*
 * Displays a web page in a WebView, with an exit image that finishes the activity; everything else
 * comes from BaseActivity.
 */
package com.dranebex.boxpostman.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.dranebex.boxpostman.R;

public class GoldActivity extends BaseActivity{
	private WebView gold_web;
	private ImageView exit;
	@Override
	protected void onCreate ( Bundle savedInstanceState ){
		super.onCreate ( savedInstanceState );
		setContentView ( R.layout.activity_gold );
		exit = ( ImageView ) this.findViewById ( R.id.exit );
		gold_web = ( WebView ) this.findViewById ( R.id.web_gold );
		// No WebViewClient is set here, so link handling follows the WebView's default behavior.
		gold_web.loadUrl ( "http://203.0.113.1/box/scoreActivity/requite.html" );
        exit.setOnClickListener (  new View.OnClickListener() {
            @Override
            public void onClick ( View arg0 ){
                GoldActivity.this.finish ();
            }
        });
	}
}
