/*
 * Abstract base for custom dialogs whose layout and views come from a subclass. Each constructor
 * first calls createContentView, then asks the subclass getters for the title, message and button
 * views, fills them with the given text, and sets the content view last. Each button runs the
 * caller's optional listener and then dismisses the dialog. The one-button form only hides an
 * empty message. The two-button form also hides buttons whose label is empty, and the button bar
 * when either label is empty. onWindowFocusChanged later centres a one-line message and
 * left-aligns a longer one.
 */
package com.dalbeto.control;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalbeto.R;

public abstract class BaseDialog extends Dialog
{
    public BaseDialog(final Context context, String title, String content, String positivelabel,
                      final View.OnClickListener listener)
    {
        super(context, R.style.JKViewDialog);

        // This runs inside the superclass constructor, before the subclass's own field
        // initializers. A subclass field with an initializer (even "= null") is therefore reset
        // after createContentView assigns it, and the getters below would then return that reset
        // value.
        View view = createContentView((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));

        // Hide the title divider
        View c = findViewById(context.getResources().getIdentifier("android:id/titleDivider", null, null));

        // The identifier lookup may find no such view in this window, so the colour is set only
        // when a view comes back.
        if(c!=null)
        {
            // An alpha byte of 00 makes the divider fully transparent while it keeps its place in
            // the layout.
            c.setBackgroundColor(0x00ffffff);
        }

        TextView titleView = getTitleView();
            if (titleView != null)
            {
                titleView.setText(title);
            }

        TextView messageView = getMessageView();
            if (messageView != null)
            {
                messageView.setText(content);
            }

        // GONE removes an empty message from the layout entirely. For example, content ""
        // collapses the view, while "Saved" shows it.
        messageView.setVisibility(messageView.getText().toString().equals("") ? View.GONE : View.VISIBLE);

        Button positive = getPositiveButton();
            if (positive != null)
            {
                positive.setText(positivelabel);
                // The caller's listener is optional, but the dialog is dismissed after every click
                // either way.
                positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (listener != null) {
                            listener.onClick(arg0);
                        }
                        dismiss();
                    }
                });
        }



        // Cancelable, so the Back key also closes the dialog without running any listener.
        this.setCancelable(true);
        this.setContentView(view);
    }

    public BaseDialog(final Context context, String title, String content,
                      String positivelabel, final View.OnClickListener positiveListener,
                      String negativelabel, final View.OnClickListener negativeListener)
    {
        super(context, R.style.JKViewDialog);

        View view = createContentView((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));

        // Hide the title divider
        View c = findViewById(context.getResources().getIdentifier("android:id/titleDivider", null, null));

        if(c!=null)
        {
            c.setBackgroundColor(0x00ffffff);
        }

        TextView titleView = getTitleView();
		if (titleView != null)
		{
			titleView.setText(title);
		}

        TextView messageView = getMessageView();

		if (messageView != null)
		{
			messageView.setText(content);
		}

        // Same rule as the one-button form: an empty message text takes no space.
        if (TextUtils.isEmpty(messageView.getText().toString()))
        {
            messageView.setVisibility(View.GONE);
        }else{
            messageView.setVisibility(View.VISIBLE);
        }

        Button positive = getPositiveButton();
        if (positive != null)
        {
            positive.setText(positivelabel);
            positive.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View arg0)
                {
                    if (positiveListener != null)
                    {
                        positiveListener.onClick(arg0);
                    }
                    BaseDialog.this.dismiss();
                }
            });

            // TextUtils.isEmpty treats null and "" alike, so either one hides the button while its
            // click handler stays attached.
            if (TextUtils.isEmpty(positivelabel))
            {
                positive.setVisibility(View.GONE);
            }else{
                positive.setVisibility(View.VISIBLE);
            }
        }

        Button negative = getNegativeButton();
        if (negative != null)
        {
            // The negative button follows the positive one: it calls its listener first, then
            // dismisses the dialog, and it is hidden when its label is empty.
            negative.setText(negativelabel);
            negative.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (negativeListener != null) {
                        negativeListener.onClick(arg0);
                    }
                    BaseDialog.this.dismiss();
                }
            });

            if (TextUtils.isEmpty(negativelabel))
            {
                negative.setVisibility(View.GONE);
            }else{
                negative.setVisibility(View.VISIBLE);
            }
        }

        // if either label is empty
        View container = getButtonBar();
        if (container != null)
        {
            // The bar view is hidden when either label is empty. MessageDialog hands its decoration
            // here; the buttons keep the visibility set above.
            if(TextUtils.isEmpty(negativelabel) || TextUtils.isEmpty(positivelabel))
            {
                // Visibility is only ever set to GONE here and never back to VISIBLE. With both
                // labels present, the bar keeps whatever visibility its layout gave it.
                container.setVisibility(View.GONE);
            }
        }

        setCancelable(true);
        this.setContentView(view);
    }

    public abstract View createContentView(LayoutInflater inflater);

    public abstract View getButtonBar();

    public abstract TextView getTitleView();

    public abstract TextView getMessageView();

    public abstract Button getPositiveButton();

    public abstract Button getNegativeButton();

    /**
     * Line count is only known after the text has been laid out, which has happened once the
     * window gains focus. That is why gravity is chosen here and not in the constructor.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);

        if(hasFocus && getMessageView()!=null)
        {
            if(getMessageView().getLineCount()==1)
            {
                getMessageView().setGravity(Gravity.CENTER);
            }else{
                getMessageView().setGravity(Gravity.LEFT);
            }
        }
    }

}
