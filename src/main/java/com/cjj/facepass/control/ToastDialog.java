/*
 * Setters store the title, message, custom view and two buttons, and onCreate applies them to the
 * dialog_toast layout through bindContent. Dialog runs onCreate once, on first show, so setter
 * calls made after that are not applied. Either button dismisses the dialog unless a listener is
 * supplied. A missing cancel text removes the cancel button and both dividers.
 */
package com.cjj.facepass.control;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cjj.facepass.AppResources.Id;
import com.cjj.facepass.R;

/**
 * 自定义内容的对话框
 *
 * @see setTitleText - 标题
 * @see setSubmitButton - 确定按钮
 * @see setCancelButton - 取消按钮
 * @see setCustomView - 自定义视图
 */
public final class ToastDialog extends Dialog {
    private String message;
    private String title;
    private String submitText;
    private View.OnClickListener submitListener;
    private String cancelText;
    private View customView;
    private View.OnClickListener cancelListener;

    /**
     * When false, bindContent hides both buttons and both dividers, whatever texts were set.
     */
    private boolean showButtons = true;

    public ToastDialog(Context context) {
        super(context);
    }

    /**
     * Must run after setContentView, because every view is found by id in the inflated layout. The
     * title, button and divider views are used without null checks, so the layout must contain
     * them.
     */
    private void bindContent() {
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            // A transparent window background leaves only the layout's own drawing visible.
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        }

        if (message != null) {
            TextView tvMessage = findViewById(Id.tvMessage);
            if (tvMessage != null) {
                tvMessage.setText(message);
            }
        }

        // The container is emptied first so that only this view shows. The view must not already
        // have a parent, since FrameLayout.addView throws in that case.
        if (customView != null) {
            FrameLayout fl = findViewById(Id.flContainer);
            if (fl != null) {
                fl.removeAllViews();
            }
            fl = findViewById(Id.flContainer);
            if (fl != null) {
                fl.addView(customView);
            }
        }

        // titleVisible is true when the title is null or empty, and in that case the title view is
        // hidden.
        boolean titleVisible = !(title != null && title.length() != 0);
        if (titleVisible) {
            TextView tvTitle = findViewById(Id.tvTitle);
            tvTitle.setVisibility(View.GONE);
        } else {
            TextView tvTitle = findViewById(Id.tvTitle);
            if (tvTitle != null) {
                tvTitle.setText(title);
            }
        }

        // Only null removes the cancel button and dividers; an empty string leaves them shown with
        // a blank label.
        if (cancelText == null) {
            TextView tvCancel = findViewById(Id.tvCancel);
            tvCancel.setVisibility(View.GONE);

            View horizontalDivider = findViewById(Id.horizontalDivider);
            horizontalDivider.setVisibility(View.GONE);

            View viewVertical = findViewById(Id.verticalDivider);
            viewVertical.setVisibility(View.GONE);
        } else {
            TextView tvCancel = findViewById(Id.tvCancel);
            tvCancel.setText(cancelText);
        }

        // A listener is attached even when the cancel button was hidden above; by default a tap
        // just dismisses.
        if (cancelListener == null) {
            findViewById(Id.tvCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    dismiss();
                }
            });
        } else {
            findViewById(Id.tvCancel).setOnClickListener(cancelListener);
        }
        // With no submit text, the label from the layout is kept.
        if (submitText != null) {
            TextView tvSubmit = findViewById(Id.tvSubmit);
            tvSubmit.setText(submitText);
        }

        if (submitListener == null) {
            findViewById(Id.tvSubmit).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    dismiss();
                }
            });
        } else {
            findViewById(Id.tvSubmit).setOnClickListener(submitListener);
        }
        if (!showButtons) {
            TextView tvSubmit = findViewById(Id.tvSubmit);
            tvSubmit.setVisibility(View.GONE);

            TextView tvCancel = findViewById(Id.tvCancel);
            tvCancel.setVisibility(View.GONE);

            View horizontalDivider = findViewById(Id.horizontalDivider);
            horizontalDivider.setVisibility(View.GONE);

            View viewVertical = findViewById(Id.verticalDivider);
            viewVertical.setVisibility(View.GONE);
        }
    }

    public void setCustomView(View view) {
        customView = view;
    }

    public void setTitleText(String titleText) {
        title = titleText;
    }

    public void setSubmitButton(String buttonText, View.OnClickListener onClickListener) {
        submitText = buttonText;
        submitListener = onClickListener;
    }

    public void setCancelButton(String buttonText, View.OnClickListener onClickListener) {
        cancelText = buttonText;
        cancelListener = onClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before bindContent, which reads its views.
        setContentView(R.layout.dialog_toast);
        bindContent();
        Context context = getContext();
        // Looks up the platform title divider by resource name and clears its colour when that
        // view exists.
        View titleDividerId = findViewById(context.getResources().getIdentifier("android:id/titleDivider", (String) null, (String) null));
        if (titleDividerId != null) {
            titleDividerId.setBackgroundColor(0);
        }

    }
}
