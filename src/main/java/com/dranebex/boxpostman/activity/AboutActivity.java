/*
 * Shows the about screen. It fills the version label from the package manager and sends clicks on
 * the exit image and the function row to one onClick. initView must run after setContentView so
 * the views can be found. onClick closes the screen for the exit image and opens FunctionActivity
 * for the function row.
 */
package com.dranebex.boxpostman.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranebex.boxpostman.R;

/**
 * 用于显示关于我们的界面
 *
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private ImageView exit;

    private TextView mTextView_version;
    private RelativeLayout rel_about_request;
    private RelativeLayout function_btn;

    @Override
    protected void onCreate ( Bundle savedInstanceState ){
        super.onCreate ( savedInstanceState );
        setContentView ( R.layout.fragment_about );

        initView();
    }

    /**
     * 完成界面初始化
     */
    private void initView(){
        exit = ( ImageView ) this.findViewById ( R.id.exit );
        exit.setOnClickListener ( this );

        function_btn = ( RelativeLayout ) this
                .findViewById ( R.id.rel_function );
        function_btn.setOnClickListener ( this );

        mTextView_version = ( TextView ) this
                .findViewById ( R.id.textView_about_version );
        // getVersionName throws when the package lookup fails; the exception is only printed, and
        // the label keeps its layout text. A version name of 1.2 is shown as V1.2.
        try{
            mTextView_version.setText ( "V" + getVersionName() );
        }catch ( Exception e ){
            e.printStackTrace();
        }

        rel_about_request = ( RelativeLayout ) this
                .findViewById ( R.id.rel_about_request );
        rel_about_request.setOnClickListener ( this );
    }

    /**
     * 获取当前程序的版本号
     *
     * @return 版本号
     * @throws Exception
     */
    private String getVersionName () throws Exception{
        // 获取packagemanager的实例
        PackageManager packageManager = getApplication ().getPackageManager ();
        // getPackageName()是当前应用的包名
        PackageInfo packInfo = packageManager.getPackageInfo ( getPackageName (),
                0 );
        return packInfo.versionName;
    }

    public void onClick ( View v ){
        // BaseActivity.onClick has an empty body, so this call adds nothing before the switch.
        super.onClick ( v );
        switch ( v.getId () ){
            case R.id.exit:
                finish ();
                break;
            case R.id.rel_function:
                // Opens FunctionActivity on top of this screen, which stays in the back stack.
                Intent iniIntent = new Intent ( AboutActivity.this, FunctionActivity.class );
                startActivity ( iniIntent );
                break;
            default:
                break;
        }
    }
}
