/*
 * Signs a user in with a phone number and a six-character verification code. Tapping get-code
 * checks the phone, locks the phone field, starts a 60-second TimeThread that updates the button
 * label through mHandler, and posts a code request. Tapping login checks both fields and posts a
 * login request. Both requests report back through the BaseActivity listener callbacks. On a
 * successful login, the session is stored in shared preferences, the push alias is set and the
 * main screen opens. Back is intercepted for a two-press exit that reuses mHandler.
 */
package com.dranebex.boxpostman.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.umeng.common.Log;
import com.dranebex.boxpostman.R;
import com.dranebex.boxpostman.application.BoxApplication;
import com.dranebex.boxpostman.util.Logging;
import com.dranebex.boxpostman.util.SharedPreferencesConst;
import com.dranebex.boxpostman.util.SharedPreferencesUtil;
import com.dranebex.boxpostman.web.core.BaseResponse;
import com.dranebex.boxpostman.web.core.HttpRequestHandler;
import com.dranebex.boxpostman.web.param.UserActionParam;
import com.dranebex.boxpostman.web.request.UserActionRequestHandler;

import java.util.Set;

/**
 * 登录界面，获取验证码
 *
 */
public class LoginActivity extends BaseActivity {

    /* 手机号码输入框 */
    private EditText mEditText_username;

    /* 验证码输入框 */
    private EditText mEditText_pwd;

    /* 获取验证码按钮 */
    private TextView mButton_getvercode;

    /* 确认登录按钮 */
    private TextView mButton_login;

    private ScrollView mScrollView_login;

    /* 消息标识 */
    private static int MSG_WHAT_UPDATE = 0;
    /**
     * The values 0, 1 and 2 only need to differ from each other; handleMessage compares msg.what
     * against them.
     */
    private static int MSG_WHAT_TIMEEND = 1;
    /* 双击退出的重置消息，与倒计时消息区分 */
    private static int MSG_WHAT_RESETEXIT = 2;

    /* 计时秒数 */
    private int time = 0;

    /* 计时线程标识是否运行 */
    private boolean isRunning = true;
    /**
     * The handler is created on the main thread, so TimeThread changes the button through messages
     * instead of touching views itself. Every message first clears isExit, so both the delayed
     * reset message and each countdown tick cancel a pending second Back press.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler () {
        @Override
        public void handleMessage ( Message msg ){
            super.handleMessage ( msg );
            isExit = false;
            if ( msg.what == MSG_WHAT_UPDATE ){
                // time has already been decremented, so the first tick after starting at 60 shows
                // 59.
                String info = "获取验证码(" + time + ")";
                mButton_getvercode.setText ( info );
            } else if ( msg.what == MSG_WHAT_TIMEEND ){
                String info = "获取验证码";
                mButton_getvercode.setText ( info );
                mButton_getvercode.setEnabled ( true );
            }
        }

    };

    /**
     * Set by the first Back press in exit and cleared by any message that mHandler handles.
     */
    private boolean isExit;

    @Override
    protected void onCreate ( Bundle savedInstanceState ){
        super.onCreate ( savedInstanceState );
        setContentView ( R.layout.activity_login );
        getWindow ().setSoftInputMode ( WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN );
        initView ();
        // Stores false under the isFirst key each time the login screen is created.
        SharedPreferencesUtil.putBoolean ( this, "isFirst", false );
    }

    /**
     * 初始化界面
     */
    private void initView (){
        // Clears the saved session id and user id each time this screen is built, so
        // GuideActivity.getUserInfo routes to login on the next start until a login succeeds and
        // writes them again.
        SharedPreferencesUtil.putString ( LoginActivity.this,
                SharedPreferencesConst.SHAREDPREFERENCES_KEY_SESSIONID, null );
        SharedPreferencesUtil.putLong ( LoginActivity.this,
                SharedPreferencesConst.SHAREDPREFERENCES_KEY_USERID, 0 );
        mEditText_username = ( EditText ) findViewById ( R.id.editText_login_username );
        mEditText_username.setOnTouchListener ( new View.OnTouchListener () {
            @Override
            public boolean onTouch ( View arg0, MotionEvent arg1 ){
                Log.d ( "LoginActivity", "mEditText_username onTouch--------------" );
                // The 300 ms delay gives the soft keyboard time to appear before scrolling;
                // returning false lets the touch reach the EditText so it still gains focus.
                mHandler.postDelayed (  new Runnable () {
                    @Override
                    public void run (){
                        //键盘弹出后，滚动到底部
                        int off = mScrollView_login.getHeight ();
                        mScrollView_login.scrollTo ( 0, off );
                    }
                }, 300 );
                return false;
            }
        } );
        mEditText_pwd = ( EditText ) findViewById ( R.id.editext_login_vercode );
        // Same delayed scroll as the phone field.
        mEditText_pwd.setOnTouchListener ( new View.OnTouchListener () {
            @Override
            public boolean onTouch ( View arg0, MotionEvent arg1 ){
                Log.d ( "LoginActivity", "mEditText_pwd onTouch--------------" );
                mHandler.postDelayed (  new Runnable () {
                    @Override
                    public void run (){
                        //键盘弹出后，滚动到底部
                        int off = mScrollView_login.getHeight ();
                        mScrollView_login.scrollTo ( 0, off );
                    }
                }, 300 );
                return false;
            }
        } );
        mButton_getvercode = ( TextView ) findViewById ( R.id.textview_login_getvercode );
        // Both buttons share onClick, which tells them apart by view id.
        mButton_getvercode.setOnClickListener ( this );
        mButton_login = ( TextView ) findViewById ( R.id.textView_login_login );
        mButton_login.setOnClickListener ( this );

        mScrollView_login = ( ScrollView ) findViewById ( R.id.scrollView_login );

        String userPhone = SharedPreferencesUtil.getString ( getApplicationContext (),
                SharedPreferencesConst.SHAREDPREFERENCES_KEY_USERPHONE );
        // Prefills the phone stored by a previous successful login.
        if ( userPhone != null ){
            mEditText_username.setText ( userPhone );
        }
    }

    /**
     * 获取验证码
     *
     * @param userPhone
     */
    private void getVercode ( String userPhone ){
        // Each call builds a new handler whose type marks this as a code request, so the callbacks
        // can tell it apart from a login; the activity itself is the listener.
        UserActionRequestHandler mRequestHandler = new UserActionRequestHandler (
                UserActionRequestHandler.USERACTION_TYPE_GETVERCODE );
        mRequestHandler.setRequestListener ( this );
        UserActionParam mParam = new UserActionParam ( userPhone );
        getHttpClient ().postByJson ( mRequestHandler.getURL (), mParam, mRequestHandler );
    }


    @Override
    public void onClick ( View v ){
        // Both fields are read and trimmed on every click, whichever button was pressed.
        String userphone = mEditText_username.getText ().toString ().trim ();
        String vercode = mEditText_pwd.getText ().toString ().trim ();
        switch ( v.getId () ){
            case R.id.textview_login_getvercode:
                // A valid phone is exactly 11 characters starting with 1, for example 12345678901;
                // 10 characters or a leading 2 is rejected. The other characters are not checked.
                if ( userphone.length () != 11 || !userphone.startsWith ( "1" ) ){
                    BoxApplication.getInstance ().showToast ( "请输入有效手机号" );
                } else{
                    // The phone field stays locked until the code request ends in
                    // onFinishHttpRequest, sent or not.
                    mEditText_username.setEnabled ( false );
                    mEditText_pwd.setText ( "" );
                    // Starts a fresh 60-second countdown. The button is disabled right after, so
                    // it cannot start a second thread until MSG_WHAT_TIMEEND re-enables it.
                    time = 60;
                    new TimeThread ().start ();
                    // 此时按钮不可用
                    mButton_getvercode.setEnabled ( false );
                    getVercode ( userphone );
                }
                break;
            case R.id.textView_login_login:
                // Same phone rule as the get-code button; after that, the code must be exactly 6
                // characters after trimming.
                if ( userphone.length () != 11 || !userphone.startsWith ( "1" ) ){
                    BoxApplication.getInstance ().showToast ( "手机号输入有误" );
                } else if ( vercode.length () != 6 ){
                    BoxApplication.getInstance ().showToast ( "验证码输入有误" );
                } else{
                    login ( userphone, vercode );
                }
                break;
            default:
                break;
        }
    }

    /**
     * 登录
     *
     * @param userPhone 手机号
     * @param userPwd   验证码
     */
    public void login ( String userPhone, String userPwd ){
        // Same request path as getVercode, but with the login type and a parameter holding both
        // the phone and the code.
        UserActionRequestHandler mRequestHandler = new UserActionRequestHandler (
                UserActionRequestHandler.USERACTION_TYPE_LOGIN );
        mRequestHandler.setRequestListener ( this );
        UserActionParam mParam = new UserActionParam ( userPhone, userPwd );
        getHttpClient ().postByJson ( mRequestHandler.getURL (), mParam, mRequestHandler );
    }

    @Override
    public void onSuccessHttpRequest ( HttpRequestHandler httpRequestHandler,
                                       BaseResponse response ){
        // Only UserActionRequestHandler results are handled; unsuccessful results and failures
        // change nothing here, and onFinishHttpRequest unlocks the phone field after any of them.
        if ( httpRequestHandler instanceof UserActionRequestHandler ){
            UserActionRequestHandler mUserActionRequestHandler = ( UserActionRequestHandler ) httpRequestHandler;
            if ( mUserActionRequestHandler.getType () == UserActionRequestHandler.USERACTION_TYPE_LOGIN ){
                if ( mUserActionRequestHandler.isSuccessful () ){
                    Logging.debug ( "login", "登录成功" );

                    // Persists the phone, user id and session id currently held in BoxApplication;
                    // GuideActivity.getUserInfo reads these values on the next launch.
                    SharedPreferencesUtil.putString ( getApplicationContext (),
                            SharedPreferencesConst.SHAREDPREFERENCES_KEY_USERPHONE,
                            BoxApplication.getInstance ().userPhone );
                    SharedPreferencesUtil.putLong ( getApplicationContext (),
                            SharedPreferencesConst.SHAREDPREFERENCES_KEY_USERID,
                            BoxApplication.getInstance ().userId );
                    SharedPreferencesUtil.putString ( getApplicationContext (),
                            SharedPreferencesConst.SHAREDPREFERENCES_KEY_SESSIONID,
                            BoxApplication.getInstance ().sessionId );

                    // 设置推送别名
                    JPushInterface.setAlias ( this,
                            BoxApplication.getInstance ().userPhone,
                            new TagAliasCallback () {
                                // The alias result is ignored, so the outcome of setting the alias
                                // does not affect the login.
                                @Override
                                public void gotResult ( int code, String alias, Set<String> tags ){

                                }
                            } );

                    // Clears the application's login-error flag after a successful sign-in.
                    BoxApplication.getInstance ().isLoginError = false;

                    gotoMain ();
                    LoginActivity.this.finish ();
                }
            } else if ( mUserActionRequestHandler.getType () == UserActionRequestHandler.USERACTION_TYPE_GETVERCODE ){
                // Only a successful code request shows a toast; otherwise the user just waits for
                // the countdown.
                if ( mUserActionRequestHandler.isSuccessful () ){
                    //获取验证码成功
                    BoxApplication.getInstance ().showToast ( "验证码已发出" );
                }
            }
        }
    }

    @Override
    public void onFinishHttpRequest ( HttpRequestHandler httpRequestHandler ){
        super.onFinishHttpRequest ( httpRequestHandler );
        // Every code request, sent, refused or failed, unlocks the phone field once it ends; the
        // countdown keeps running.
        if ( httpRequestHandler instanceof UserActionRequestHandler && ( ( UserActionRequestHandler ) httpRequestHandler )
                .getType () == UserActionRequestHandler.USERACTION_TYPE_GETVERCODE ){
            mEditText_username.setEnabled ( true );
        }
    }

    /**
     * 计时线程，用于获取验证码按钮灰色显示
     */
    private class TimeThread extends Thread {
        @Override
        public void run (){
            // Each pass decrements time, posts an update and sleeps one second. Starting from 60,
            // the labels run from 59 down to 0; the next pass sees 0, posts MSG_WHAT_TIMEEND and
            // ends the thread. An interrupt only skips the rest of that second's sleep.
            while ( isRunning ){
                if ( time > 0 ){
                    try{
                        --time;
                        mHandler.sendEmptyMessage ( MSG_WHAT_UPDATE );
                        Thread.sleep ( 1000 );
                    }catch ( InterruptedException e ){
                        e.printStackTrace ();
                    }
                } else{
                    mHandler.sendEmptyMessage ( MSG_WHAT_TIMEEND );
                    break;
                }
            }
        }
    }

    /**
     * 跳转到主界面
     */
    public void gotoMain (){
        // finish keeps Back on the main screen from returning to login.
        Intent goMainIntent = new Intent ( this, MainActivity.class );
        startActivity ( goMainIntent );
        finish ();
    }

    /**
     * 双击退出
     */
    public void exit (){
        // On the first press, shows a hint and schedules the reset message two seconds later. A
        // second press while isExit is still true goes to the home screen and then ends the
        // process with System.exit.
        if ( !isExit ){
            isExit = true;
            BoxApplication.getInstance ().showToast ( "再按一次退出程序" );
            mHandler.sendEmptyMessageDelayed ( MSG_WHAT_RESETEXIT, 2000 );
        } else{
            Intent intent = new Intent ( Intent.ACTION_MAIN );
            intent.addCategory ( Intent.CATEGORY_HOME );
            startActivity ( intent );
            System.exit ( 0 );
        }
    }

    @Override
    public boolean onKeyDown ( int keyCode, KeyEvent event ){
        // Back is handled by exit and never reaches the superclass, so the default finish does not
        // run. Other keys get the normal handling.
        if ( keyCode == KeyEvent.KEYCODE_BACK ){

            exit ();
            return false;
        } else{
            return super.onKeyDown ( keyCode, event );
        }
    }
}
