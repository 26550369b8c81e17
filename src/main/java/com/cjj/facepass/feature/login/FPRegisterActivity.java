/*
 * First registration step: it takes a phone number and asks the server whether it can be used.
 * When the server's reply parses to an empty message, it opens the second step with the number as
 * the "Account" extra; otherwise it shows the returned message. The Enter key and the generated
 * subclass's next button both start the same check.
 */
package com.cjj.facepass.feature.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.base.FPBaseActivity;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.config.JKSystem;
import com.dalbeto.control.JKEditText;
import com.dalbeto.control.ToastUtils2;

import java.util.Map;

public class FPRegisterActivity extends FPBaseActivity {

    /**
     * Assigned by the generated subclass in onViewChanged; null before the layout is set.
     */
    JKEditText accountEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The keyboard opens for accountEdit every time the window regains focus.
        if (hasFocus) {
            openKeyboard();
        }
    }

    void openKeyboard()
    {
        JKSystem.OpenKeyboard(accountEdit);
    }

    void bindListeners()
    {
        accountEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Only the release of Enter starts the check and is consumed; the key press
                // returns false.
                if (i == KeyEvent.KEYCODE_ENTER && (keyEvent.getAction() == KeyEvent.ACTION_UP))
                {
                    checkPhoneAccount();
                    return true;
                }
                return false;
            }
        });
    }

    void checkPhoneAccount()
    {
        // Locally, the number is only checked for being non-empty; any format checking is left to
        // the server reply.
        if (accountEdit.getTextString().length() == 0)
        {
            ToastUtils2.showToast("\u624b\u673a\u53f7\u4e0d\u80fd\u4e3a\u7a7a", 1);
            return;
        }

        // The loading dialog cannot be cancelled, so it stays up until one of the callbacks hides
        // it.
        showLoadingNotCancelable("\u6b63\u5728\u68c0\u67e5\u624b\u673a\u53f7\u72b6\u6001...");

        ApiRequestFactory.buildIsRegisteredRequest(new RequestCallback() {

            @Override
            public void onFailure(int code) {
                hideLoading();
                ToastUtils2.showToast("", 1);
            }

            @Override
            public void onSuccess(Map<String, String> headers, String body, byte[] data) {
                String errormsg = ResponseParser.parseCheckMobileResult(body);

                // An empty parse result means the number may proceed.
                if (errormsg.equals(""))
                {
                    Intent intent = new Intent(FPRegisterActivity.this, FPRegister2Activity_.class);
                    // Step two reads this value in its loadAccountExtra.
                    intent.putExtra("Account", accountEdit.getTextString());
                    startActivityIfAllowed(intent);
                }
                else
                {
                    ToastUtils2.showToast(errormsg, 1);
                }

                // The dialog is hidden on both outcomes, after the next screen has been started or
                // the error toast shown.
                hideLoading();
            }
        }
        , accountEdit.getTextString());
    }
}
