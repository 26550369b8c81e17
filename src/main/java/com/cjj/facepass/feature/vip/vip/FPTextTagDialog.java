/*
 * Dialog-styled activity for entering one line of text, working in two modes chosen by noRequest.
 * With noRequest set, it edits a hobby string and returns it as the activity result, with an
 * optional position, without contacting the server. Otherwise it creates or updates a VIP text tag
 * on the server: fillFields parses the TextTag JSON it was given into textTagData, and submit uses
 * that field to choose updateTag or addTag. On a successful response, either server path returns
 * the first parsed tag as JSON under TextTag and closes.
 */
package com.cjj.facepass.feature.vip.vip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseActivity;
import com.cjj.facepass.feature.vip.bean.FPVipTextTagData1;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.config.JKSystem;
import com.dalbeto.control.JKEditText;
import com.dalbeto.control.ToastUtils2;
import com.dalbeto.json.JsonUtil;

import java.util.ArrayList;
import java.util.Map;

public class FPTextTagDialog extends FPBaseActivity {
    JKEditText input;
    TextView titleView;
    TextView submitButton;
    LinearLayout tagImageLayout;

    String vipId;
    String textTagJson;
    String hobby;
    boolean noRequest = false;
    /**
     * -1 means no position was passed, and submit then leaves Position out of the result.
     */
    int position = -1;

    /**
     * Stays null when no TextTag JSON was passed or parsing fails, and submit then creates a new
     * tag instead of updating one.
     */
    private FPVipTextTagData1 textTagData = null;

    void fillFields()
    {
        // fillFields hides the image tag row in every mode.
        tagImageLayout.setVisibility(View.GONE);
        // In noRequest mode a null hobby falls through to the default title and leaves the input
        // empty.
        if(noRequest)
        {
            if(hobby != null) {
                titleView.setText("");
                input.setText(hobby);
                return;
            }
        }
        else {
            if(textTagJson != null)
            {
                titleView.setText("");
                // Whether this parse succeeds decides later whether submit updates or adds.
                textTagData = JsonUtil.fromJson(textTagJson, FPVipTextTagData1.class);
                if(textTagData != null) {
                    input.setText(textTagData.textTag);
                }
                return;
            }
        }
        titleView.setText("");
    }

    void submit()
    {
        String result = input.getTextString();
        // Empty input is rejected with a toast before any result or request.
        if(result.equals(""))
        {
            ToastUtils2.showToast("", 1);
            return;
        }

        if(noRequest)
        {
            Intent intent = new Intent();
            intent.putExtra("Hobby", result);
            // For example, opened with Position 3 it returns Position 3; opened without one it
            // returns no Position extra.
            if(position != -1)
                intent.putExtra("Position", position);
            setResult(RESULT_OK, intent);
            finish();
        }
        else
        {
            if(textTagData != null)
            {
                // The existing tag is identified by the tagId taken from the parsed JSON.
                updateTag(textTagData.tagId, result);
            }
            else
            {
                addTag(result);
            }
        }
    }

    private void addTag(final String tag)
    {
        showLoadingNotCancelable("正在添加文字标签。。");
        ApiRequestFactory.buildAddVipTagRequest(new RequestCallback() {
            @Override
            public void onFailure(int i) {
                hideLoading();
                ToastUtils2.showToast("", 1);
            }

            @Override
            public void onSuccess(Map<String, String> headerMap, String s, byte[] bytes) {
                ArrayList<FPVipTextTagData1> datalist = new ArrayList<>();
                String msg = ResponseParser.parseVipTextTag(s, datalist);
                if(msg.equals(""))
                {
                    hideLoading();
                    ToastUtils2.showToast("", 1);

                    // If the server reports success but no tag is parsed, the dialog stays open
                    // with the loading hidden and no result set.
                    if(datalist.size() > 0)
                    {
                        Intent intent = new Intent();
                        intent.putExtra("TextTag", JsonUtil.toJson(datalist.get(0)));
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
                else
                {
                    hideLoading();
                    ToastUtils2.showToast(msg, 1);
                }
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), vipId, tag);
    }

    private void updateTag(final String tagId, final String tag)
    {
        showLoadingNotCancelable("正在修改文字标签。。");
        ApiRequestFactory.buildUpdateTagRequest(new RequestCallback() {
            @Override
            public void onFailure(int i) {
                hideLoading();
                ToastUtils2.showToast("", 1);
            }

            @Override
            public void onSuccess(Map<String, String> headerMap, String s, byte[] bytes) {
                ArrayList<FPVipTextTagData1> datalist = new ArrayList<>();
                String msg = ResponseParser.parseVipTextTag(s, datalist);
                if(msg.equals(""))
                {
                    hideLoading();
                    ToastUtils2.showToast("", 1);

                    // As in addTag, the updated tag is returned only if one was parsed.
                    if(datalist.size() > 0)
                    {
                        Intent intent = new Intent();
                        intent.putExtra("TextTag", JsonUtil.toJson(datalist.get(0)));
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
                else
                {
                    hideLoading();
                    ToastUtils2.showToast(msg, 1);
                }
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), tagId, tag, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance closes itself; finish only requests closing, so the window setup
        // below still runs.
        if(savedInstanceState != null)
        {
            finish();
        }

        WindowManager.LayoutParams p = getWindow().getAttributes();
        // The dialog width is taken from the x of the point that JKSystem.GetScreenOrientation(1)
        // returns.
        p.width = JKSystem.GetScreenOrientation(1).x;
        getWindow().setAttributes(p);
        // Touching outside closes the dialog without setting a result.
        setFinishOnTouchOutside(true);
    }
}
