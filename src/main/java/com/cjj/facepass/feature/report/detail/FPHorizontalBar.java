/*
 * A two-part horizontal bar: it inflates a layout holding a left and a right view and sizes the
 * two by LinearLayout weights. setWeights gives each view zero width and its weight, so the
 * weights alone divide the space.
 */
package com.cjj.facepass.feature.report.detail;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.cjj.facepass.R;

public class FPHorizontalBar extends LinearLayout {

    public FPHorizontalBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FPHorizontalBar(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View view = View.inflate(context, R.layout.facepass_horizontalbarview, null);
        leftView = (View) view.findViewById(R.id.vLeft);
        rightView = (View) view.findViewById(R.id.vRight);

        // Existing children are removed so only the inflated layout fills the bar.
        this.removeAllViews();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        this.addView(view, lp);
        this.invalidate();
    }

    public void setWeights(float left, float right) {
        leftWeight = left;
        rightWeight = right;
        // Example: weights 0.25 and 0.75 give the left view a quarter of the space and the right
        // view three quarters.
        final LinearLayout.LayoutParams lpL = new LayoutParams(
                0, LayoutParams.MATCH_PARENT, leftWeight);
        final LinearLayout.LayoutParams lpR = new LayoutParams(
                0, LayoutParams.MATCH_PARENT, rightWeight);
        leftView.setLayoutParams(lpL);
        rightView.setLayoutParams(lpR);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private View leftView, rightView;

    private float leftWeight = 0.0f;
    private float rightWeight = 0.0f;
}
