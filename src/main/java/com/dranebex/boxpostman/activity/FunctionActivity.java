/*
 * Shows a fixed function-description layout whose exit image closes the screen; it inherits
 * BaseActivity's isopen handling and saved-state restore.
 */
package com.dranebex.boxpostman.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dranebex.boxpostman.R;

public class FunctionActivity extends BaseActivity{
    private ImageView img_exit;

    @Override
    protected void onCreate ( Bundle savedInstanceState ){
        super.onCreate ( savedInstanceState );
        setContentView ( R.layout.activity_function );
        img_exit = ( ImageView ) this.findViewById ( R.id.exit );
		// The listener is an inline one, so BaseActivity's onClick is not used for this view.
		img_exit.setOnClickListener (  new View.OnClickListener() {
			@Override
			public void onClick ( View arg0 ){
				FunctionActivity.this.finish ();
			}
		});
	}
}
