/*
 * Wraps a JKProgressImageView with a star badge and a delete button, tracking in imageSet whether
 * a real image has been given. Any of setImageHttp, setImagePath or setImageResource sets
 * imageSet, which lets setShowDelete reveal the delete button and stops setDefaultImageResource
 * from replacing the picture. Tapping delete, or calling performDelete, puts the default image
 * back, hides star and button, clears imageSet and then tells the OnDeleteListener.
 */
package com.cjj.facepass.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cjj.facepass.R;
import com.dalbeto.control.JKProgressImageView;
import com.dalbeto.callback.JKImageViewListener;

public class FPProgressImageView extends LinearLayout {
    JKProgressImageView progressView;
    ImageView deleteButton;
    ImageView starView;

    private FPProgressImageView.OnDeleteListener deleteListener;

    /**
     * Drawable restored by the delete button; setDefaultImageResource can change it at any time.
     */
    private int defaultImageResId = R.mipmap.vip_photo2;

    private boolean imageSet = false;

    public FPProgressImageView(Context context) {
        super(context);
        initView(context);
    }

    public FPProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated with a null parent, so the XML root's layout parameters are dropped and
        // replaced by the MATCH_PARENT params passed to addView below.
        View contentView = View.inflate(context, R.layout.facepass_progressimageview, null);
        progressView = contentView.findViewById(R.id.jkpivImage);
        starView = contentView.findViewById(R.id.ivStar);
        deleteButton = contentView.findViewById(R.id.ivDelect);
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                progressView.setImageResource(defaultImageResId);
                starView.setVisibility(GONE);
                // setShowDelete(false) hides the button whatever imageSet holds; the listener runs
                // last and sees the already reset view.
                setShowDelete(false);
                imageSet = false;
                if (deleteListener != null)
                    deleteListener.onDelete();
            }
        });
        deleteButton.setVisibility(GONE);
        removeAllViews();
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        invalidate();
    }

    public void performDelete() {
        // Goes through the click listener, so a programmatic delete resets the view and notifies
        // the listener exactly as a tap does.
        deleteButton.performClick();
    }

    public void setImageLoadListener(JKImageViewListener adapter) {
        progressView.setImageLoadListener(adapter);
    }

    public boolean isImageSet() {
        return imageSet;
    }

    public void setDefaultImageResource(int resId) {
        defaultImageResId = resId;
        if (!isImageSet()) {
            progressView.setImageResource(resId);
        }
    }

    public void setImageHttp(String imageURL) {
        progressView.setImageHttp(imageURL);
        imageSet = true;
    }

    public void setImagePath(String imagePath) {
        progressView.setImagePath(imagePath);
        imageSet = true;
    }

    public void setImageResource(int imageResId) {
        progressView.setImageResource(imageResId);
        imageSet = true;
    }

    public void setOnDeleteListener(FPProgressImageView.OnDeleteListener listener) {
        deleteListener = listener;
    }

    public void setProgress(int value) {
        progressView.setProgress(value);
    }

    public void setShowDelete(boolean isShow) {
        // Both conditions must hold: with no image set the button stays GONE even when isShow is
        // true.
        deleteButton.setVisibility(isShow && imageSet ? VISIBLE : GONE);
    }

    public void setStar(int starScore) {
        starView.setVisibility(VISIBLE);
        // Scores 0 to 5 pick a matching drawable; any other value still makes the star visible but
        // keeps whatever drawable it had before.
        switch (starScore) {
            case 0:
                starView.setImageResource(R.mipmap.star0);
                break;
            case 1:
                starView.setImageResource(R.mipmap.star1);
                break;
            case 2:
                starView.setImageResource(R.mipmap.star2);
                break;
            case 3:
                starView.setImageResource(R.mipmap.star3);
                break;
            case 4:
                starView.setImageResource(R.mipmap.star4);
                break;
            case 5:
                starView.setImageResource(R.mipmap.star5);
                break;
        }
        invalidate();
    }

    public interface OnDeleteListener {
        void onDelete();
    }
}
