/*
 * Gives BaseDialog its concrete look: createContentView inflates the message-dialog layout and
 * keeps the title, message, two buttons and a decoration view, which the getters hand back to
 * BaseDialog. The constructor then sets the window width to the x of
 * JKSystem.GetScreenOrientation(1) minus 100dp converted to pixels.
 */
package com.cjj.facepass.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.dalbeto.algorithm.JKConvert;
import com.dalbeto.config.JKSystem;
import com.dalbeto.control.BaseDialog;

public class MessageDialog extends BaseDialog {
    private boolean pending = false;

    public MessageDialog(Context context, String title, String message, String positiveText, View.OnClickListener positiveListener, String negativeText, View.OnClickListener negativeListener) {
        super(context, title, message, positiveText, positiveListener, negativeText, negativeListener);
        Window dialogWindow = this.getWindow();
        // Only the width is changed; the other window attributes read here are written back as
        // they were.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = JKSystem.GetScreenOrientation(1).x - JKConvert.DipToPx(100.0F);
        dialogWindow.setAttributes(lp);
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        LinearLayout contentView = (LinearLayout) inflater.inflate(R.layout.facepass_messagedialog, null);
        messageText = contentView.findViewById(R.id.tvMessage);
        titleText = contentView.findViewById(R.id.tvTitle);
        positiveButton = contentView.findViewById(R.id.cb1);
        negativeButton = contentView.findViewById(R.id.cb2);
        decorationView = contentView.findViewById(R.id.vDecoration);
        return contentView;
    }

    @Override
    public Button getPositiveButton() {
        return positiveButton;
    }

    @Override
    public Button getNegativeButton() {
        return negativeButton;
    }

    @Override
    public View getButtonBar() {
        // The decoration view is what BaseDialog receives as the button bar.
        return decorationView;
    }

    @Override
    public TextView getMessageView() {
        return messageText;
    }

    @Override
    public TextView getTitleView() {
        return titleText;
    }

    /**
     * These fields have no initializers, so values createContentView stores before this class's
     * constructor body runs are not overwritten by field initialization.
     */
    private Button positiveButton;
    private Button negativeButton;
    private TextView messageText;
    private TextView titleText;
    private View decorationView;
}
