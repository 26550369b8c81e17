/*
 * Lets a user send an application that names an approver by phone number and adds a remark. A tap
 * calls verifyPhone, which first asks the server whether that phone is registered. Only when the
 * parsed reply equals the already-registered message does it call register, which posts the
 * session's user name and password together with both inputs. The input fields are assigned from
 * outside this class once the view exists and can be null after the view is gone, so the callbacks
 * check them before use.
 */
package com.cjj.facepass.feature.manager.apply;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseFragment;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.control.JKEditText;
import com.dalbeto.control.ToastUtils2;

import java.util.Map;

/**
 * 申请界面
 */
public class FPApplyFragment extends FPBaseFragment {

    /**
     * Approver phone input; it is assigned when the views are bound and set back to null when the
     * view is destroyed.
     */
    JKEditText   phoneInput;
    JKEditText   remarkInput;

    /**
     * Hook that runs after the inputs are bound; it does nothing here.
     */
    void initViews() {

    }

    /**
     * 验证用户是否注册
     */
    void verifyPhone() {
        // An empty phone number stops here with a toast, so no request is sent.
        if(phoneInput.getTextString().length() == 0) {
            ToastUtils2.showToast("审批人手机号不能为空", 1);
            return;
        }
        ApiRequestFactory.buildIsRegisteredRequest(new RequestCallback() {
            @Override
            public void onFailure(int responseCode) {
                ToastUtils2.showToast("", 1);
            }
            @Override
            public void onSuccess(Map<String, String> header, String responseData, byte[] responeByte) {
                String result = ResponseParser.parseCheckMobileResult(responseData);
                if(result.equals("该用户已经注册")) {
                    // The inputs are gone once the page's view is destroyed.
                    if (phoneInput != null) {
                        register();
                    }
                }
                else {
                    // An empty parse result gets a fixed not-registered message; any other text
                    // from the parser is shown as it came back.
                    if(result.equals("")) {
                        ToastUtils2.showToast("该手机号没有注册", 1);
                    }
                    else {
                        ToastUtils2.showToast(result, 1);
                    }
                }
            }
        }, phoneInput.getTextString());
    }

    /**
     * 提交申请
     */
    private void register() {
        ApiRequestFactory.buildAddApplyRequest(new RequestCallback() {
            @Override
            public void onFailure(int responseCode) {
                ToastUtils2.showToast("", 1);
            }
            @Override
            public void onSuccess(Map<String, String> header, String responseData, byte[] responeByte) {
                // An empty parsed result is taken as success and clears both inputs; any other
                // result is shown as the error text.
                String result = ResponseParser.parseNormalResult(responseData, "");
                if(result.equals("")) {
                    ToastUtils2.showToast("", 1);
                    clearInputs();
                }
                else {
                    ToastUtils2.showToast(result, 1);
                }
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(),
                phoneInput.getTextString(), remarkInput.getTextString());
    }

    /**
     * Returns early once the view has been destroyed, because both inputs are null then.
     */
    private void clearInputs() {
        if (phoneInput == null) {
            return;
        }
        phoneInput.setText("");
        remarkInput.setText("");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns null, so the subclass inflates the layout whenever this result is null.
        return null;
    }
}
