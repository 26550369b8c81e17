/*
 * Lets the user write or edit a VIP note of at most 100 characters and send it to the server. Its
 * subclass fills jsonData and personCode from intent extras and calls bindNoteData once the views
 * exist. jsonData decides the mode: when present it is parsed into data and the note is updated;
 * otherwise a new note is added for personCode. submitNote posts through ApiRequestFactory with
 * the session's user name and password. When the parsed result is empty, it returns RESULT_OK and
 * finishes. Back asks for confirmation through showExitDialog.
 */
package com.cjj.facepass.feature.vip.vip;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseActivity;
import com.cjj.facepass.control.MessageDialog;
import com.cjj.facepass.feature.vip.bean.FPNoteListData;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.config.JKSystem;
import com.dalbeto.control.ToastUtils2;
import com.dalbeto.http.HttpRequest;
import com.dalbeto.json.JsonUtil;

import java.util.Map;

public class FPModifyNoteActivity extends FPBaseActivity {

    EditText noteEditText;
    TextView titleText;
    TextView countText;
    /**
     * JSON of an existing note; null means a new note is being written.
     */
    String jsonData = null;
    /**
     * VIP id, read only on the add-note path.
     */
    String personCode = null;

    /**
     * Note parsed from jsonData; it supplies the person code and id for an update.
     */
    private FPNoteListData.FPNoteData data = null;

    /**
     * The confirm button finishes the activity; the cancel handler does nothing of its own.
     */
    void showExitDialog() {
        MessageDialog messageDialog = new MessageDialog(this, "", "", "退出", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        messageDialog.show();
    }

    void bindNoteData() {
        if (jsonData != null) {
            // If parsing yields null, the fields are left as they are and data stays null.
            data = JsonUtil.fromJson(jsonData, FPNoteListData.FPNoteData.class);
            if (data != null) {
                noteEditText.setText(data.getRemarks());
                // Places the cursor after the existing text.
                noteEditText.setSelection(data.getRemarks().length());
                titleText.setText("");
                countText.setText(data.getRemarks().length() + "");
            }

        } else {
            titleText.setText("");
            countText.setText("");
        }

        // The watcher is attached after the initial setText, so loading existing text does not
        // trigger it; the counter was set directly above.
        noteEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the raw text including spaces, while submitNote checks the trimmed
                // length. So 101 characters ending in a space show red, yet pass as 100 on submit.
                int size = s.length();
                // Counter turns red past the 100-character limit
                if (s.length() > 100) {
                    countText.setTextColor(getResources().getColor(R.color.holo_red_dark));
                } else {
                    countText.setTextColor(getResources().getColor(R.color.default_green));
                }
                countText.setText(size + "");
            }
        });
    }

    void submitNote() {
        // Without existing note data a new note is added for the VIP, otherwise the note is updated
        if (jsonData == null) {
            if (personCode == null) {
                return;
            }
            // The text is trimmed before the check: "   " becomes empty and is rejected, as is
            // anything longer than 100 characters.
            String content = noteEditText.getText().toString().trim();
            if (content.length() > 100 || content.length() <= 0) {
                ToastUtils2.showToast("", 1);
            } else {
                ApiRequestFactory.buildAddVipRemarksRequest(new RequestCallback() {
                    @Override
                    public void onSuccess(Map<String, String> headers, String responseBody, byte[] responseData) {
                        String info = ResponseParser.parseNormalResult(responseBody, "");
                        // An empty string from parseNormalResult means success: RESULT_OK goes
                        // back to the caller and the activity finishes. Any other text is shown as
                        // the message.
                        if (info.equals("")) {
                            ToastUtils2.showToast("", 1);
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtils2.showToast(info, 1);
                        }
                        // hideLoading runs on both outcomes; in the success case it runs after
                        // finish.
                        hideLoading();
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        hideLoading();
                        ToastUtils2.showToast("", 1);
                    }
                }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), personCode, content);
            }
        } else {
            // The update path sends the trimmed text without the 1-to-100 length check used when
            // adding. It takes the person code and note id from data.
            String content = noteEditText.getText().toString().trim();
            ApiRequestFactory.buildUpdateVipRemarksRequest(new RequestCallback() {
                @Override
                public void onSuccess(Map<String, String> headers, String responseBody, byte[] responseData) {
                    String info = ResponseParser.parseNormalResult(responseBody, "");
                    if (info.equals("")) {
                        ToastUtils2.showToast("", 1);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils2.showToast(info, 1);
                    }
                    hideLoading();
                }

                @Override
                public void onFailure(int statusCode) {
                    hideLoading();
                    ToastUtils2.showToast("", 1);
                }
            }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), data.getPersonCode(), content, data.getId());
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes to the confirmation dialog instead of closing at once.
        showExitDialog();
    }

    private HttpRequest taskHandle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the keyboard, then cancels the request held in taskHandle if one is set.
        JKSystem.CloseKeyboard();
        if (taskHandle != null) {
            taskHandle.cancel();
        }
    }

}
