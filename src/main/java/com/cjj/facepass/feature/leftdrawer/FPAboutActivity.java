/*
 * Shows an about screen: onCreate drops the window title, inflates the layout, lets initViews bind
 * the views and fill in the version text, then attaches one shared click listener to seven views.
 * That listener branches on the clicked view's id to open the introduction, the feedback form or a
 * web page, or to close the screen from either the back icon or the title bar.
 */
package com.cjj.facepass.feature.leftdrawer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.dalbeto.config.JKSystem;
import com.dalbeto.control.JKImageView;

/**
 * @ClassName: FPAboutActivity
 */
public class FPAboutActivity extends Activity {

    // 产品介绍
    private TextView introduceView;

    // 意见反馈
    private TextView feedbackView;

    // 帮助
    private TextView helpView;

    // 版本号
    private TextView versionView;

    // 用户协议
    private TextView agreementView;

    // 隐私政策
    private TextView privacyView;

    // 返回图标
    private JKImageView backImage;

    // title栏目录
    private RelativeLayout titleLayout;

    /**
     * Passed as the content to FPIntroduceActivity.start; nothing in this class assigns it after
     * this initialiser.
     */
    private String introduceContent="";

    /**
     * Fixed page addresses handed to FPWebActivity.start by the help, agreement and privacy
     * clicks; help goes with an empty title, the other two with a string resource title.
     */
    private String helpUrl = "http://help.vendor.example/";
    private String agreementUrl = "http://www.portal.example/user.html";
    private String privacyUrl = "http://www.portal.example/privacy.html";


    //声明初始化View视图的方法
    private void initViews() {
        introduceView=(TextView)findViewById(R.id.textView_gn);
        feedbackView=(TextView)findViewById(R.id.textView_fk);
        helpView=(TextView)findViewById(R.id.textView_help);
        backImage=(JKImageView)findViewById(R.id.jkivBack);
        titleLayout=(RelativeLayout)findViewById(R.id.rlTitle);
        versionView=(TextView)findViewById(R.id.tvDetail);
        agreementView=(TextView)findViewById(R.id.tvAgreement);
        privacyView=(TextView)findViewById(R.id.tvPrivacy);

        // Runs inside initViews, so onCreate must call initViews after setContentView, or
        // findViewById finds nothing and versionView is null.
        versionView.setText(""+JKSystem.GetVersionString());
    }

    //事件监听器
    private View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;
            // Every view set up in onCreate shares this listener, so the id is the only way to
            // tell clicks apart; an id without a case does nothing.
            switch (v.getId()) {
                //功能按钮
                case R.id.textView_gn:
                    FPIntroduceActivity.start(FPAboutActivity.this,"",introduceContent);
                    break;
                //意见反馈按钮
                case R.id.textView_fk:
                    intent=new Intent(FPAboutActivity.this, FPFeedbackActivity_.class);
                    startActivity(intent);
                    break;
                //帮助按钮
                case R.id.textView_help:
                    FPWebActivity.start(FPAboutActivity.this,"",helpUrl);
                    break;
                // 返回按钮
                case R.id.jkivBack:
                // Falls through from jkivBack: tapping the back icon or anywhere on the title bar
                // closes the screen.
                case R.id.rlTitle:
                    finish();
                    break;
                case R.id.tvAgreement:
                    FPWebActivity.start(FPAboutActivity.this,getString(R.string.user_agreeement),agreementUrl);
                    break;
                case R.id.tvPrivacy:
                    FPWebActivity.start(FPAboutActivity.this,getString(R.string.privacy),privacyUrl);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature below must come before setContentView, because Android throws once
        // content has been added.
        super.onCreate(savedInstanceState);
        //去除title标题栏目
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置布局文件
        setContentView(R.layout.guanyudianji);
        //初始化视图
        initViews();
        // Listeners go on only after initViews has bound the fields, since each field is null
        // before that.
        introduceView.setOnClickListener(clickListener);
        feedbackView.setOnClickListener(clickListener);
        helpView.setOnClickListener(clickListener);
        backImage.setOnClickListener(clickListener);
        titleLayout.setOnClickListener(clickListener);
        agreementView.setOnClickListener(clickListener);
        privacyView.setOnClickListener(clickListener);
    }


}
