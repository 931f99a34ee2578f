/*
 * Shows a web page in a WebView, with an exit image that closes the screen. It extends Activity
 * directly, so BaseActivity's isopen and saved-state handling do not apply here.
 */
package com.dranebex.boxpostman.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.dranebex.boxpostman.R;

public class IntegerActivity extends Activity implements View.OnClickListener{
	private WebView web_inter;
	ImageView exit_btn;
	
	@Override
	protected void onCreate ( Bundle savedInstanceState ){
		super.onCreate ( savedInstanceState );
		setContentView ( R.layout.activity_integralacti );
		initview();
	}
	private void initview (){
		web_inter = ( WebView ) this.findViewById ( R.id.web_inter );
		web_inter.loadUrl ( "http://203.0.113.1/box/scoreActivity/activity.html" );
		exit_btn = ( ImageView ) this.findViewById ( R.id.exit );
		exit_btn.setOnClickListener ( this );
	}
	@Override
	public void onClick ( View v ){
		// Only the exit image is registered with this listener, so every other id falls to the
		// empty default.
		switch ( v.getId () ){
		case R.id.exit:
			finish();
			break;
		default:
			break;
		}
		
	}
	
}
