/*
 * Runs the first-launch guide: three full-screen images in a ViewPager, a dot image that follows
 * the selected page, and a delayed jump once the last page is reached. The jump thread sleeps two
 * seconds and then calls getUserInfo. That method reads the saved phone, session id and user id,
 * and together with a stored gesture password chooses the login, unlock or main screen. Each of
 * those three targets finishes this activity.
 */
package com.dranebex.boxpostman.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dranebex.boxpostman.R;
import com.dranebex.boxpostman.adapter.ViewPagerAdapter;
import com.dranebex.boxpostman.application.BoxApplication;
import com.dranebex.boxpostman.util.SharedPreferencesConst;
import com.dranebex.boxpostman.util.SharedPreferencesUtil;
import com.dranebex.boxpostman.web.core.HttpClient;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    // 定义ViewPager对象
    private ViewPager vp;
    // 定义ViewPager适配器
    private ViewPagerAdapter vpAdapter;
    // 定义一个ArrayList来存放View
    private List<View> views;

    /**
     * A single image that is swapped for the dot picture matching the selected page.
     */
    private ImageView mImageView_points;
    // 最后一页的延时跳转线程
    private Thread mJumpThread;
    // 引导图片资源
    private static final int[] pics = {R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3};
    // 引导底部小点图片资源
    private static final int[] points = {R.drawable.yindaoye_diandian_1, R.drawable.yindaoye_diandian_2, R.drawable.yindaoye_diandian_3};

    @Override
    public void onCreate ( Bundle savedInstanceState ){
        super.onCreate ( savedInstanceState );
        setContentView ( R.layout.activity_guide );

        // 初始化页面
        views = new ArrayList<View> ();

        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams
                ( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT );
        mImageView_points = ( ImageView ) findViewById ( R.id.imageView_guide_points );

        // Builds one ImageView per entry in pics, stretched with FIT_XY to fill the page; the
        // pager shows them in this order.
        for ( int i = 0; i < pics.length; i++ ){
            ImageView iv = new ImageView ( this );
            iv.setLayoutParams ( mParams );
            iv.setScaleType ( ImageView.ScaleType.FIT_XY );
            iv.setImageResource ( pics[ i ] );
            views.add ( iv );
        }
        vp = ( ViewPager ) findViewById ( R.id.viewpager );
        // 初始化Adapter
        vpAdapter = new ViewPagerAdapter ( views );
        vp.setAdapter ( vpAdapter );
        // 绑定回调
        vp.setOnPageChangeListener ( this );


    }

    /**
     * 设置当前的引导页
     */
    private void setCurView ( int position ){
        // Ignores positions outside the three guide pages, such as 3 or -1, so setCurrentItem only
        // receives a valid index.
        if ( position < 0 || position >= pics.length ){
            return;
        }
        vp.setCurrentItem ( position );
    }

    @Override
    public void onPageScrollStateChanged ( int arg0 ){

    }

    @Override
    public void onPageScrolled ( int arg0, float arg1, int arg2 ){

    }

    /**
     * pics and points must have the same length, because the selected position indexes both
     * arrays; position 2 shows the third dot and also starts the jump.
     */
    @Override
    public void onPageSelected ( final int position ){

        // 设置底部小点选中状态
        mImageView_points.setImageResource ( points[ position ] );

        // 到最后一页时延时跳转
        if ( position == pics.length - 1 ){
            // Runs each time the last page is selected; leaving that page does not cancel a
            // pending jump, but selecting it again replaces it, since an interrupt skips it.
            if ( mJumpThread != null ){
                mJumpThread.interrupt ();
            }
            mJumpThread = new Thread () {
                public void run (){
                    super.run ();
                    try{
                        // The two-second wait runs on this background thread, and getUserInfo and
                        // the activity start it makes run on the same thread.
                        sleep ( 2000 );
                        getUserInfo ();
                    }catch ( InterruptedException e ){
                        e.printStackTrace ();
                    }
                }
            };
            mJumpThread.start ();


        }
    }

    @Override
    public void onClick ( View view ){
        // Expects the clicked view to carry its page index as an Integer tag.
        int position = ( Integer ) view.getTag ();
        setCurView ( position );
    }

    /**
     * 跳转到主界面
     */
    public void gotoMain (){
        Intent goMainIntent = new Intent ( this, MainActivity.class );
        startActivity ( goMainIntent );
        // finish removes the guide from the back stack, so Back from the next screen does not
        // return here.
        finish ();
    }

    /**
     * 跳转到登录界面
     */
    public void gotoLogin (){
        Intent goLoginIntent = new Intent ( this, LoginActivity.class );
        startActivity ( goLoginIntent );
        finish ();
    }

    /**
     * 获取已保存的用户信息，判断是否能登录成功
     */
    public void getUserInfo (){
        String userPhone = SharedPreferencesUtil.getString ( getApplicationContext (),
                SharedPreferencesConst.SHAREDPREFERENCES_KEY_USERPHONE );
        String sessionId = SharedPreferencesUtil.getString ( getApplicationContext (),
                SharedPreferencesConst.SHAREDPREFERENCES_KEY_SESSIONID );
        long userId = SharedPreferencesUtil.getLong ( getApplicationContext (),
                SharedPreferencesConst.SHAREDPREFERENCES_KEY_USERID );

        // Any missing value, a null phone, a null session id or a user id of 0, sends the user to
        // login. LoginActivity stores null and 0 for the last two whenever it opens, so a user who
        // left login without signing in comes back to login.
        if ( userPhone == null || sessionId == null || userId == 0 ){
            gotoLogin ();
        }else{
            // Copies the saved values into the BoxApplication fields before any target screen
            // opens.
            BoxApplication.getInstance ().userPhone = userPhone;
            BoxApplication.getInstance ().userId = userId;
            BoxApplication.getInstance ().sessionId = sessionId;
            // Adds the stored session id as a Cookie header on the shared HttpClient instance.
            HttpClient.getInstance ( BoxApplication.getInstance () ).addHeader (
                    "Cookie", BoxApplication.getInstance ().sessionId );
            // 已设置手势密码时先跳转到解锁界面
            if ( SharedPreferencesUtil.getString ( GuideActivity.this, SharedPreferencesConst.SHAREDPREFERENCES_KEY_LOCUSPWD ) != null ){
                gotoUnlock ();
            }else{
                gotoMain ();
            }
        }
    }

    //跳转到解锁界面
    public void gotoUnlock (){
        Intent goUnlockIntent = new Intent ( this, UnlockActivity.class );
        startActivity ( goUnlockIntent );
        finish ();
    }
}
