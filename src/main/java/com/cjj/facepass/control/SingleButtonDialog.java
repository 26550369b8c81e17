/*
 * Builds a one-button dialog on BaseDialog. The constructor passes the title, message, button text
 * and click listener to BaseDialog, then sets the window width. createContentView inflates the
 * layout and keeps its title, message and button views, which the getter overrides return. The
 * negative button and the button bar are reported as null.
 */
package com.cjj.facepass.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.dalbeto.algorithm.JKConvert;
import com.dalbeto.config.JKSystem;
import com.dalbeto.control.BaseDialog;

/**
 * 只有一个按钮的对话框
 */
public class SingleButtonDialog extends BaseDialog {
    private TextView titleView;
    private TextView messageView;
    private Button confirmButton;
    private boolean show = false;

    public SingleButtonDialog(Context context, String title,
                              String content, String confirm,
                              View.OnClickListener onClickListener) {
        super(context, title, content, confirm, onClickListener);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Width is the x of the point returned by JKSystem.GetScreenOrientation(1), minus 100 dip
        // converted to pixels.
        layoutParams.width = JKSystem.GetScreenOrientation(1).x - JKConvert.DipToPx(100.0F);
        getWindow().setAttributes(layoutParams);
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.facepass_singlebutton_dialog, null);
        // These fields stay null until this method runs, so the getters return null before then.
        messageView = (TextView) linearLayout.findViewById(R.id.tvMessage);
        titleView = (TextView) linearLayout.findViewById(R.id.tvTitle);
        confirmButton = (Button) linearLayout.findViewById(R.id.cb1);
        return linearLayout;
    }

    @Override
    public Button getPositiveButton() {
        return confirmButton;
    }

    @Override
    public Button getNegativeButton() {
        // Null here and from getButtonBar, because the layout has only the one confirm button.
        return null;
    }

    @Override
    public View getButtonBar() {
        return null;
    }

    @Override
    public TextView getMessageView() {
        return messageView;
    }

    @Override
    public TextView getTitleView() {
        return titleView;
    }
}
