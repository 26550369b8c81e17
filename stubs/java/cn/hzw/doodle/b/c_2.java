// Stand-in for the obfuscated Doodle DialogController (library not served): the text input dialog.
package cn.hzw.doodle.b;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class c_2 {
    /**
     * showInputTextDialog: an input with "取消" and "确定"; on 确定 the entered text is put in the clicked view's tag
     * before enterClick runs. Either listener may be null.
     */
    public static Dialog a(Activity activity, String text, final View.OnClickListener enterClick,
                           final View.OnClickListener cancelClick) {
        final Dialog dialog = new Dialog(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        final EditText input = new EditText(activity);
        input.setText(text == null ? "" : text);
        input.setSelection(input.getText().length());
        root.addView(input, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(activity);
        cancel.setText("取消");
        Button enter = new Button(activity);
        enter.setText("确定");
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(enter, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (cancelClick != null) {
                    cancelClick.onClick(v);
                }
            }
        });
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                v.setTag(input.getText() + "");
                if (enterClick != null) {
                    enterClick.onClick(v);
                }
            }
        });
        dialog.setContentView(root);
        dialog.show();
        return dialog;
    }
}
