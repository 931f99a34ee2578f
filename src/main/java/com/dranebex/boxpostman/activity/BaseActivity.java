/*
 * Parent activity that carries BoxApplication's curTime, overTime and isopen fields across
 * lifecycle events. It also provides logging-only HTTP callbacks and access to the shared
 * HttpClient. onSaveInstanceState writes the three fields into the bundle, and onCreate reads them
 * back only when the system recreates the activity with a saved bundle. Subclasses override the
 * request callbacks they need and pass themselves as listeners to request handlers.
 */
package com.dranebex.boxpostman.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.dranebex.boxpostman.application.BoxApplication;
import com.dranebex.boxpostman.util.Logging;
import com.dranebex.boxpostman.web.core.BaseResponse;
import com.dranebex.boxpostman.web.core.HttpClient;
import com.dranebex.boxpostman.web.core.HttpRequestHandler;
import com.dranebex.boxpostman.web.core.HttpRequestListener;

/**
 * Activity的父类
 *
 */
@SuppressLint("Registered")
public class BaseActivity extends FragmentActivity implements HttpRequestListener, View.OnClickListener {

    private static String TAG = "BaseActivity";
    /** The BaseActivity started last; only its onStop clears isopen. */
    private static BaseActivity started;

    @Override
    protected void onCreate ( Bundle savedInstanceState ){
        super.onCreate ( savedInstanceState );
        // A null bundle means a fresh start, so the application's current values are left as they
        // are.
        if(savedInstanceState!=null){
            BoxApplication.getInstance ().curTime = savedInstanceState.getLong ( "curTime" );
            BoxApplication.getInstance ().overTime = savedInstanceState.getLong ( "overTime" );
            BoxApplication.isopen = savedInstanceState.getBoolean ( "isopen" );
        }
    }

    public void onClick ( View v ){

    }

    @Override
    public void onFailureHttpRequest ( HttpRequestHandler httpRequestHandler,
                                       Throwable e ){
        Logging.info ( TAG, "onFailureHttpRequest" );
    }

    public void onFinishHttpRequest ( HttpRequestHandler httpRequestHandler ){
        Logging.info ( TAG, "onFinishHttpRequest" );
    }

    public void onStartHttpRequest ( HttpRequestHandler httpRequestHandler ){
        Logging.info ( TAG, "onStartHttpRequest" );
    }

    public void onSuccessHttpRequest ( HttpRequestHandler httpRequestHandler,
                                       BaseResponse response ){
        Logging.info ( TAG, "onSuccessHttpRequest" );
    }

    @Override
    protected void onStart (){
        super.onStart ();
        // isopen is one static flag shared by every subclass; whichever activity's callback ran
        // last decides its value, except that a screen stopping after another one started leaves
        // it set.
        started = this;
        BoxApplication.isopen = true;
    }

    @Override
    protected void onPause (){
        super.onPause ();
        // Pausing clears the flag at once; only onStart sets it again, so a pause followed by a
        // resume without a stop leaves it false.
        BoxApplication.isopen = false;
    }

    @Override
    protected void onStop (){
        super.onStop ();
        if ( started == this ){
            started = null;
            BoxApplication.isopen = false;
        }

    }

    public HttpClient getHttpClient (){
        // Passes the application context rather than this activity to HttpClient.getInstance.
        return HttpClient.getInstance ( getApplicationContext () );
    }
    @Override
    protected void onSaveInstanceState ( Bundle outState ) {
                // Writes under the same keys that onCreate reads back: curTime, overTime and
                // isopen.
                outState.putLong ( "curTime",BoxApplication.getInstance ().curTime );
                outState.putLong ( "overTime",BoxApplication.getInstance ().overTime );
                outState.putBoolean ( "isopen",BoxApplication.isopen );
        super.onSaveInstanceState ( outState );
    }
}
