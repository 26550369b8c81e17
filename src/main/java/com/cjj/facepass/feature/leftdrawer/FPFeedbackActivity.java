/*
 * Lets the user type feedback and send it to the server with their session credentials. The
 * subclass binds the EditText, applies disableEmoji to it, and wires three taps: the layout to
 * openKeyboard, the text view to submitFeedback and the title bar to goBack. submitFeedback trims
 * the text into content and rejects empty input. On a successful reply it clears the field.
 */
package com.cjj.facepass.feature.leftdrawer;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.Toast;

import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseActivity;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.config.JKSystem;
import com.dalbeto.control.ToastUtils2;

import java.util.Map;

public class FPFeedbackActivity extends FPBaseActivity {
    EditText fk_edi;

    private String content = "";

    /**
     * 设置 不支持表情
     */
    public static void disableEmoji(EditText editText) {
        // setFilters replaces the whole filter array, so any filter set earlier on this EditText,
        // such as one from the layout, is dropped.
        editText.setFilters(new InputFilter[] { new InputFilter() {

            /**
             * @param source 是指当前输入的字符串
             * @param start  指定的第一个字符开始在源文本中的输入字符的从零开始的索引（包括）。
             * @param end    指定从输入字符之后的第一个字符在源文本中的从零开始的索引（不包括）。
             * @param dest   附加新字符的缓冲区
             * @param dstart requires 0 <= dstart <= dend <= dest.length()
             * @param dend   requires 0 <= dstart <= dend <= dest.length()
             */
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // If any char in the inserted range is a surrogate, the whole range is rejected,
                // not just that char. An emoji pasted along with plain text drops the plain text
                // too.
                for (int i = start; i < end; i++) {
                    int type = Character.getType(source.charAt(i));
                    if (type == Character.SURROGATE) {
                        return "";   //过滤不显示
                    }
                }
                return null;  //null表示不过滤
            }
        } });
    }

    void applyEmojiFilter(){
        FPFeedbackActivity.disableEmoji(fk_edi);
    }

    void openKeyboard(){
        JKSystem.OpenKeyboard(fk_edi);
    }

    void submitFeedback(){
        content = fk_edi.getText().toString().trim();

        // Whitespace-only input trims to empty and is rejected here without sending a request.
        if(content.equals("")){
            ToastUtils2.showToast("",Toast.LENGTH_LONG);
            return;
        }

        ApiRequestFactory.buildFeedbackRequest(new RequestCallback(){
            @Override
            public void onFailure(int statusCode) {
                ToastUtils2.showToast("", Toast.LENGTH_LONG);
            }

            @Override
            public void onSuccess(Map<String, String> responseHeaders, String url, byte[] data) {
                // An empty message means success, and only then is the field cleared. A failed
                // send keeps the text so the user can retry.
                String message = ResponseParser.parseNormalResult(url, "");
                if(message.equals("")){
                    ToastUtils2.showToast("", Toast.LENGTH_LONG);
                    fk_edi.setText("");
                }else {
                    ToastUtils2.showToast(message,Toast.LENGTH_LONG);
                }
            }
        },UserSession.getInstance().getUserName(),UserSession.getInstance().getPassword(),content);
    }

    void goBack(){
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the keyboard that openKeyboard may have shown.
        JKSystem.CloseKeyboard();
    }
}
