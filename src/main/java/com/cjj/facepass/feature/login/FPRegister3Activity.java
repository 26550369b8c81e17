/*
 * Final registration step. It collects a nickname, the password typed twice and an optional head
 * photo, and checks them locally. It then sends either a plain register request or an upload that
 * includes the photo. On success it logs in with the same account and password and returns to the
 * login screen. Photo selection runs from the camera permission request, to a selection dialog
 * under request code 3, to handleImageResult, which crops through JKFile.ChoicePicture and stores
 * the path. The generated subclass assigns the views and account before bindListeners runs.
 */
package com.cjj.facepass.feature.login;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.cjj.facepass.R;
import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.base.FPBaseActivity;
import com.cjj.facepass.base.FPSelectDialog_;
import com.cjj.facepass.control.UsernameTextWatcher;
import com.dalbeto.algorithm.JKFile;
import com.dalbeto.bean.JKCutPictureData;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.callback.UploadCallback;
import com.dalbeto.config.JKSystem;
import com.dalbeto.control.JKEditText;
import com.dalbeto.control.JKImageView;
import com.dalbeto.control.ToastUtils2;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Map;

public class FPRegister3Activity extends FPBaseActivity {

    /**
     * This field and the three edit fields below are assigned by the generated subclass in
     * onViewChanged and stay null until the layout is set.
     */
    JKImageView headView;

    JKEditText nickNameEdit;

    JKEditText passwordEdit;

    JKEditText passwordAgainEdit;

    /**
     * Taken from the "Account" extra and sent with both the register request and the follow-up
     * login request.
     */
    String account;

    /**
     * Stays null until a photo is chosen; that null check decides between the plain register
     * request and the upload.
     */
    private String photoPath = null;

    /**
     * Must equal the request code that the subclass routes to handleImageResult, which is 3.
     */
    private final int selectPhotoRequest = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A static field outlives this activity, so it is cleared here to drop whatever listener
        // it still holds once the screen is gone.
        JKFile.mChoiceListener = null;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The keyboard opens for passwordEdit each time the window regains focus, not only the
        // first time.
        if (hasFocus) {
            openKeyboard();
        }
    }

    void openKeyboard()
    {
        JKSystem.OpenKeyboard(passwordEdit);
    }

    void bindListeners()
    {
        UsernameTextWatcher usernameTextWatcher = new UsernameTextWatcher(nickNameEdit);
        nickNameEdit.addTextChangedListener(usernameTextWatcher);

        passwordAgainEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Only the release of Enter submits, and returning true consumes that event; the
                // Enter key press returns false, so normal handling still applies to it.
                if (i == KeyEvent.KEYCODE_ENTER && (keyEvent.getAction() == KeyEvent.ACTION_UP))
                {
                    submitRegister();
                    return true;
                }
                return false;
            }
        });
    }

    void onHeadClicked()
    {
        requestCameraPermission();
    }

    void requestCameraPermission()
    {
        // The request emits once with the grant result; if permission is denied, nothing happens
        // and no message is shown.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(Manifest.permission.CAMERA)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean)
                        {
                            // The position of each label in this list is the index the dialog
                            // sends back as "Select".
                            ArrayList<String> array = new ArrayList<String>();
                            array.add("拍照");
                            array.add("选择照片");

                            Intent intent = new Intent(FPRegister3Activity.this, FPSelectDialog_.class);
                            intent.putExtra("Data", array);

                            // The result comes back under request code 3, which the subclass
                            // routes to handleImageResult.
                            startActivityForResultWithTransition(intent, selectPhotoRequest, R.anim.scalebighalf_enter_200, R.anim.null_exit_200);
                        }
                    }
                });
    }

    void handleImageResult(int resultCode, Intent data)
    {
        if (resultCode == RESULT_OK)
        {
            // -1 is the default when the extra is missing, so no cropping starts in that case.
            int select = data.getIntExtra("Select", -1);

            if (select != -1) {
                // The crop ratio is 240:316, and the output of 720×948 is exactly three times both
                // sides, so the output keeps that ratio.
                JKCutPictureData pictureData = new JKCutPictureData();
                pictureData.aspectX = 240;
                pictureData.aspectY = 316;
                pictureData.outputX = 720;
                pictureData.outputY = 948;

                // 1 - select flips the index: choice 0 passes 1, and choice 1 passes 0.
                JKFile.ChoicePicture(this, 1 - select, pictureData, new JKFile.ChoiceListener() {
                    @Override
                    public void onChoice(String path) {
                        // A null path leaves any earlier photo and its preview unchanged.
                        if (path != null)
                        {
                            photoPath = path;
                            headView.setImagePath(photoPath);
                        }
                    }
                });
            }
        }
    }

    /**
     * Character.isLetterOrDigit accepts any Unicode letter or digit, so Chinese characters or
     * full-width digits also pass. An empty string returns true, but the length checks run before
     * this method is called.
     */
    private boolean isAlphanumeric(String str)
    {
        for (int i = 0 ; i < str.length() ; i++)
        {
            if (!Character.isLetterOrDigit(str.charAt(i)))
            {
                return false;
            }
        }

        return true;
    }

    void submitRegister()
    {
        // The checks run in order and the first failure stops the rest. The nickname must not be
        // empty, each password must be 6 to 18 characters long (5 or 19 fails), both must contain
        // only letters and digits, and they must be equal. For example, "abc123" and "abc124" pass
        // every check until the last.
        String errormsg = "";

        if (nickNameEdit.getTextString().length() == 0)
        {
            errormsg = "";
        }
        else if (passwordEdit.getTextString().length() < 6 || passwordEdit.getTextString().length() > 18)
        {
            errormsg = "";
        }
        else if (passwordAgainEdit.getTextString().length() < 6 || passwordAgainEdit.getTextString().length() > 18)
        {
            errormsg = "";
        }
        else if (!isAlphanumeric(passwordEdit.getTextString()) || !isAlphanumeric(passwordAgainEdit.getTextString()))
        {
            errormsg = "";
        }
        else if (!passwordEdit.getTextString().equals(passwordAgainEdit.getTextString()))
        {
            errormsg = "";
        }
        else
        {
            // The loading dialog cannot be cancelled; only a callback below or in registerAccount
            // hides it.
            showLoadingNotCancelable("");

            if (photoPath == null)
            {
                ApiRequestFactory.buildRegisterRequest(new RequestCallback() {

                    @Override
                    public void onFailure(int code) {
                        hideLoading();
                        ToastUtils2.showToast("", 1);
                    }

                    @Override
                    public void onSuccess(Map<String, String> headers, String body, byte[] data) {
                        // An empty parse result counts as success. The loading dialog stays up,
                        // and registerAccount hides it when the login finishes.
                        String errormsg = ResponseParser.parseRegisterResult(body);

                        if (errormsg.equals(""))
                        {
                            registerAccount();
                        }
                        else
                        {
                            hideLoading();
                            ToastUtils2.showToast(errormsg, 1);
                        }
                    }

                }
                , account, passwordEdit.getTextString(), nickNameEdit.getTextString());
            }
            else
            {
                ApiRequestFactory.buildRegisterUpload(new UploadCallback() {

                    @Override
                    public void onFailure(int code) {

                        // Codes 0 and -5 get no toast and no hideLoading; any other code shows a
                        // toast and hides the dialog.
                        if (code == 0 || code == -5)
                        {
                            // do nothing
                        }
                        else
                        {
                            ToastUtils2.showToast("", 1);
                            hideLoading();
                        }
                    }

                    @Override
                    public void onProgress(int progress, int max) {

                    }

                    @Override
                    public void onSuccess(Map<String, String> headers, String body, byte[] data) {
                        // Handled the same way as the plain register request above.
                        String errormsg = ResponseParser.parseRegisterResult(body);

                        if (errormsg.equals(""))
                        {
                            registerAccount();
                        }
                        else
                        {
                            hideLoading();
                            ToastUtils2.showToast(errormsg, 1);
                        }
                    }

                }
                , account, passwordEdit.getTextString(), nickNameEdit.getTextString(), photoPath);
            }

            // Returning here means the toast below is reached only when a validation check failed.
            return;
        }

        ToastUtils2.showToast(errormsg, 1);
    }

    void registerAccount()
    {
        // Despite the method's name, this sends a login request using the account and the password
        // just registered.
        ApiRequestFactory.buildLoginRequest(new RequestCallback() {

            @Override
            public void onFailure(int code) {
                hideLoading();
                ToastUtils2.showToast("", 1);
            }

            @Override
            public void onSuccess(Map<String, String> headers, String body, byte[] data) {
                // An empty result counts as success; both branches hide the loading dialog.
                String errormsg = ResponseParser.parseLoginResult(body, account, passwordEdit.getTextString());

                if (errormsg.equals(""))
                {
                    hideLoading();

                    Intent intent = new Intent(FPRegister3Activity.this, FPLoginActivity_.class);
                    // The "Register" extra marks this launch of the login screen as coming from
                    // registration.
                    intent.putExtra("Register", true);
                    startActivityIfAllowed(intent);
                    // finish closes this step after the login screen has been started.
                    finish();
                }
                else
                {
                    ToastUtils2.showToast(errormsg, 1);
                    hideLoading();
                }
            }

        }
        , account, passwordEdit.getTextString());
    }

}
