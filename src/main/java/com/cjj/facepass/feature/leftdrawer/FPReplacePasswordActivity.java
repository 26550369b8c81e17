/*
 * Lets the user change their password by entering the old and new ones, sent along with the
 * session user name. setupFocus ties each field's focus to its wrapper's selected state, opens the
 * keyboard and masks the new password. submitChange checks that the old password is not empty and
 * shows a non-cancelable loading dialog. On success it opens the main screen with Logout set and
 * finishes. Back presses go through confirmExit, and finish closes the keyboard on every exit.
 */
package com.cjj.facepass.feature.leftdrawer;

import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cjj.facepass.R;
import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseActivity;
import com.cjj.facepass.base.FPMainActivity_;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.config.JKSystem;
import com.dalbeto.control.JKEditText;
import com.dalbeto.control.ToastUtils2;

import java.util.Map;

public class FPReplacePasswordActivity extends FPBaseActivity {
	JKEditText etoldpwd;
	JKEditText etnewpwd;
    LinearLayout llOldPwd;
    LinearLayout llNewPwd;
    LinearLayout llConfirm;
    ImageButton ibShow;

	/**
	 * When true, confirmExit shows a toast instead of finishing.
	 */
	Boolean modified=false;
	
	private boolean passwordVisible = false;
	
	/**
	 * passwordVisible and the icon are kept in step with the new field's transformation. The
	 * old-password field is never changed here.
	 */
	void togglePasswordVisibility(){
		if(passwordVisible) {
			passwordVisible = false;
			etnewpwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
			ibShow.setImageResource(R.mipmap.secure_no_grey);
		} else {
			passwordVisible = true;
			etnewpwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			ibShow.setImageResource(R.mipmap.secure_yes_grey);
		}
	}
    void setupFocus(){
        etoldpwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The selected state lets each wrapper's drawable show which field has focus.
                llOldPwd.setSelected(hasFocus);
            }
        });
        etnewpwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                llNewPwd.setSelected(hasFocus);
            }
        });
        showKeyboard();

        // Resets the new field to masked so that the toggle flag starts false, matching the field.
        etnewpwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordVisible = false;
    }
	void showKeyboard() {
		JKSystem.OpenKeyboard(etoldpwd);
	}
	
	void confirmExit() {
		if(modified) {
			ToastUtils2.showToast("", Toast.LENGTH_LONG);
		} else {
			finish();
		}
	}
	
	void submitChange() {

        // Only the old password is checked. The new one is sent exactly as typed, even if empty.
        if (etoldpwd.getTextString().length() == 0) {
            ToastUtils2.showToast("旧密码不能为空", Toast.LENGTH_LONG);
            return;
        }
        // Non-cancelable, so the user cannot dismiss it while the request runs. Both callbacks
        // call hideLoading.
        showLoadingNotCancelable("正在修改密码...");
        ApiRequestFactory.buildChangePasswordRequest(new RequestCallback(){

            @Override
            public void onFailure(int statusCode) {
                hideLoading();
                ToastUtils2.showToast("", Toast.LENGTH_LONG);
            }

            @Override
            public void onSuccess(Map<String, String> responseHeaders, String url, byte[] data) {
                String message = ResponseParser.parseChangePasswordResult(url);
                if (message.equals("")) {
                    ToastUtils2.showToast("", Toast.LENGTH_LONG);
                    Intent intent = new Intent(FPReplacePasswordActivity.this,FPMainActivity_.class);
                    // Passes Logout=true to the main screen, then closes this one.
                    intent.putExtra("Logout",true);
                    startActivityIfAllowed(intent);
                    finish();
                } else {
                    ToastUtils2.showToast(message, Toast.LENGTH_LONG);
                }
                hideLoading();
            }
        },UserSession.getInstance().getUserName(), etoldpwd.getTextString(), etnewpwd.getTextString());
	}

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each time the window regains focus, the keyboard is reopened on the old-password field.
        if (hasFocus) {
            showKeyboard();
        }
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    public void finish() {
        // Every exit path, including the success path in submitChange, closes the keyboard first.
        JKSystem.CloseKeyboard();
        super.finish();
    }
}
