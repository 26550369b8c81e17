/*
 * Second step of password reset: the user requests an SMS code for the account passed in by the
 * first step, then submits that code with a new password to the server. Requesting a code switches
 * jkvsVerifyCode to its countdown child and starts a 60-second VerifyCodeTimer, which switches it
 * back on finish. SMS results arrive through smsHandler, which bindListeners registers and
 * onDestroy unregisters. The view fields and account are filled in by the subclass before
 * bindListeners runs, so none of these methods work until the layout is set.
 */
package com.cjj.facepass.feature.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.cjj.facepass.R;
import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.base.FPBaseActivity;
import com.dalbeto.algorithm.JKConvert;
import com.dalbeto.config.JKSystem;
import com.dalbeto.control.JKEditText;
import com.dalbeto.control.JKViewSwitcher;
import com.dalbeto.control.ToastUtils2;
import com.dalbeto.callback.RequestCallback;

import java.util.Map;

public class FPForgot2Activity extends FPBaseActivity {
    String account;
    JKEditText jketNewpwd;
    JKEditText jketCode;
    TextView tvVerifyCode;
    TextView tvCountDown;
    JKViewSwitcher jkvsVerifyCode;
    ImageButton psd_imgbtn;
    /**
     * Called when the window gains focus, so the keyboard opens on the new-password field.
     */
    void showKeyboard(){
        JKSystem.OpenKeyboard(jketNewpwd);
    }
    private VerifyCodeTimer countDownTimer;
    /**
     * Starts false, so the first tap on psd_imgbtn switches the field to showing plain text and
     * the secure_yes icon.
     */
    private boolean passwordVisible = false;
    class VerifyCodeTimer extends CountDownTimer {

        public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            jkvsVerifyCode.showChild(0);
        }

        @Override
        public void onTick(long l) {
            // Shows the whole seconds left, truncated. For example, 59,500 ms left reads 59.
            tvVerifyCode.setText(JKConvert.toString(l / 1000) + "秒后重发");
        }
    }
    void bindListeners(){
        SMSSDK.registerEventHandler(smsHandler);
        // Only ACTION_UP is handled, so one Enter press triggers one submit rather than one per
        // down and up event. Returning true consumes the key.
        jketNewpwd.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP){
                    submitReset();
                    return true;
                }
                return false;
            }
        });
    }
    void psd_imgbtn() {
        if (passwordVisible) {
            passwordVisible = false;
            jketNewpwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            psd_imgbtn.setImageResource(R.mipmap.secure_no);
        } else {
            passwordVisible = true;
            jketNewpwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            psd_imgbtn.setImageResource(R.mipmap.secure_yes);
        }
    }
    void tvVerifyCode(){
        jkvsVerifyCode.showChild(1);
        // The timer runs 60,000 ms with 500 ms ticks. The label is set by hand first so it reads
        // 60 before the first tick arrives. The UI switch and timer start before the request, so
        // the countdown keeps running even if the request later fails.
        countDownTimer = new VerifyCodeTimer(60000, 500);
        tvVerifyCode.setText("60秒后重发");
        countDownTimer.start();
        // Asks SMSSDK to send a code to account with the fixed country argument "86". The outcome
        // comes back through smsHandler.
        SMSSDK.getVerificationCode("86", account);
    }

    void submitReset(){
        // The code is checked before the password, so with both fields empty only the code message
        // is shown.
        if(jketCode.getTextString().length() == 0){
            ToastUtils2.showToast("验证码不能为空", 1);
            return;
        }
        if(jketNewpwd.getTextString().length() == 0){
            ToastUtils2.showToast("密码不能为空", 1);
            return;
        }
        showLoadingNotCancelable("正在重置密码...");
        ApiRequestFactory.buildForgetPasswordRequest(new RequestCallback() {
            @Override
            public void onFailure(int i) {
                hideLoading();
                ToastUtils2.showToast("网络异常", 1);
            }

            @Override
            public void onSuccess(Map<String, String> httpResponseHead, String error, byte[] data) {
                // An empty parse result is treated as success: the login screen opens and this one
                // finishes. Any other result is shown as the toast text and the user stays here.
                String errorInfo = ResponseParser.parseForgotPasswordResult(error);
                if(errorInfo.equals("")){
                    ToastUtils2.showToast("修改成功", 1);
                    Intent intent = new Intent(FPForgot2Activity.this, FPLoginActivity_.class);
                    startActivityIfAllowed(intent);
                    finish();
                }else{
                    ToastUtils2.showToast(errorInfo, 1);
                }
                hideLoading();
            }
        }, account, jketNewpwd.getTextString(), "YOUR_SMS_APP_KEY", jketCode.getTextString());
    }

    EventHandler smsHandler = new EventHandler() {
        @Override
        public void afterEvent(int event, int result, Object data) {
            // only a failed verification-code request (event 2) is reported to the user
            if(result == -1){
                if(event == 2){
                    ((Boolean) data).booleanValue();
                }
            }else{
                if(event == 2) {
                    onVerifyCodeFailed();
                }
            }
        }
    };

    /**
     * Runs from the SMS callback. The subclass reposts it to the UI thread before it touches the
     * loading dialog or shows a toast.
     */
    void onVerifyCodeFailed(){
        hideLoading();
        ToastUtils2.showToast("获取验证码失败，请在60秒之后重新获取", 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // smsHandler is an inner class that holds this activity, so it is removed from SMSSDK
        // here. This pairs with the registration in bindListeners.
        SMSSDK.unregisterEventHandler(smsHandler);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus) {
            showKeyboard();
        }
    }
}
