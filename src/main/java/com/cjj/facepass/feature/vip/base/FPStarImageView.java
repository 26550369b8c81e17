/*
 * Shows a photo with an optional star-rating badge as one compound view. initView inflates the
 * layout, keeps its image and star children, and replaces any existing children with the inflated
 * view sized to fill this one. The imageSet flag records whether any explicit image setter has
 * run, and setDefaultImageResource uses it so the default picture never overwrites a real image.
 */
package com.cjj.facepass.feature.vip.base;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cjj.facepass.R;
import com.dalbeto.control.JKImageView;

public class FPStarImageView extends LinearLayout {
    JKImageView photoView;
    ImageView starView;
    private int starIndex = 0;
    private int maxStars = 0;
    private boolean imageSet = false;
    private int defaultImageResId = R.mipmap.vip_photo2;

    public FPStarImageView(Context context) {
        super(context);
        initView(context);
    }

    public FPStarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FPStarImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View hostView = View.inflate(context, R.layout.facepass_starimageview, null);
        photoView = hostView.findViewById(R.id.jkpivImage);
        starView = hostView.findViewById(R.id.ivStar);
        removeAllViews();
        // -1 for width and height is MATCH_PARENT, so the inflated layout fills this container.
        addView(hostView, new LayoutParams(-1, -1));
        invalidate();
    }

    public void hideStar() {
        starView.setVisibility(GONE);
    }

    public boolean isImageSet() {
        return imageSet;
    }

    /**
     * The default is shown only while no image has been set. After setImageHttp, setImagePath or
     * setImageResource has run, the id is stored but the photo stays as it is.
     */
    public void setDefaultImageResource(int resId) {
        this.defaultImageResId = resId;
        if (!isImageSet()) {
            photoView.setImageResource(resId);
        }
    }

    /**
     * Saturation 0 turns the photo grayscale; passing false applies an identity matrix, which also
     * undoes an earlier grayscale call.
     */
    public void setImageGray(boolean grayscale) {
        ColorMatrix matrix = new ColorMatrix();
        if (grayscale) {
            matrix.setSaturation(0.0F);
        }
        photoView.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    public void setImageHttp(String url) {
        photoView.setImageHttp(url);
        imageSet = true;
    }

    public void setImagePath(String path) {
        photoView.setImagePath(path);
        imageSet = true;
    }

    public void setImageResource(int resId) {
        photoView.setImageResource(resId);
        imageSet = true;
    }

    /**
     * Counts 0 to 5 pick a star image. Any other value still makes the badge visible but keeps
     * whatever star image it showed before.
     */
    public void setStar(int starCount) {
        starView.setVisibility(VISIBLE);
        switch (starCount) {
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

    public void setViewAlpha(float alpha) {
        photoView.setAlpha(alpha);
    }
}
