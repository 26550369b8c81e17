/*
 * First step of password reset: checks that the typed phone number is registered. If it is, this
 * screen opens the second step with that number as the "Account" extra and finishes. The check
 * starts from the next button or from Enter on the account field. The keyboard opens on that field
 * whenever the window gains focus.
 */
package com.cjj.facepass.feature.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.base.FPBaseActivity;
import com.dalbeto.config.JKSystem;
import com.dalbeto.control.JKEditText;
import com.dalbeto.control.ToastUtils2;
import com.dalbeto.callback.RequestCallback;

import java.util.Map;

public class FPForgotActivity extends FPBaseActivity {
    JKEditText jketAccount;

    void showKeyboard(){
        JKSystem.OpenKeyboard(jketAccount);
    }
    void bindListeners(){
       jketAccount.setOnKeyListener(new View.OnKeyListener() {
           @Override
           public boolean onKey(View view, int keyCode, KeyEvent event) {
               // Only key-up is handled, so one Enter press sends one check.
               if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP){
                   checkPhoneRegistered();
                   return true;
               }
               return false;
           }
       });
   }
    void checkPhoneRegistered(){
        if(jketAccount.getTextString().length() == 0){
            ToastUtils2.showToast("手机号不能为空", 1);
            return;
        }
        showLoadingNotCancelable("正在检查手机号状态...");
        ApiRequestFactory.buildIsRegisteredRequest(new RequestCallback() {
            @Override
            public void onFailure(int i) {
                hideLoading();
                ToastUtils2.showToast("网络异常", 1);
            }

            @Override
            public void onSuccess(Map<String, String> httpResponseHead, String error, byte[] data) {
                String errorInfo = ResponseParser.parseCheckMobileResult(error);
                // Loading is hidden before branching, so it is gone whether the screen moves on or
                // stays with a toast.
                hideLoading();
                // Here the "already registered" message is the success case, because a reset needs
                // an existing account. An empty result is replaced with the not-registered text
                // before it is shown.
                if(errorInfo.equals("该用户已经注册")){
                    Intent intent = new Intent(FPForgotActivity.this, FPForgot2Activity_.class);
                    intent.putExtra("Account", jketAccount.getTextString());
                    startActivityIfAllowed(intent);
                    finish();
                }else{
                    if(errorInfo.equals("")){
                        errorInfo = "手机号未注册";
                    }
                    ToastUtils2.showToast(errorInfo, 1);
                }
            }
        }, jketAccount.getTextString());
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus) {
            showKeyboard();
        }
    }
}
