/*
 * Makes a GridView that, when its inScroll flag is set, measures its height against a huge AT_MOST
 * bound so it can sit inside a scrolling parent; the flag comes from the inScroll XML attribute or
 * from setbInScroll.
 */
package com.dalbeto.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.GridView;

import com.dalbeto.R;

public class JKGridView extends GridView {

	private boolean inScroll;

	public JKGridView(Context context) {
		super(context);
	}

	public JKGridView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.JKGridView);
		inScroll = a.getBoolean(R.styleable.JKGridView_inScroll, false);
		a.recycle();
	}

	public JKGridView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.JKGridView);
		inScroll = a.getBoolean(R.styleable.JKGridView_inScroll, false);
		a.recycle();
	}

	// Inside a scrolling parent, measure with the largest AT_MOST height so every row is laid out
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is 536870911, which fits in the 30-bit size field of a
		// MeasureSpec; the unshifted value would spill into the two mode bits.
		super.onMeasure(widthMeasureSpec, inScroll ? MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST) : heightMeasureSpec);
	}

	/**
	 * This does not request a layout, so the new value takes effect at the next measure pass.
	 */
	public void setbInScroll(boolean b) {
		inScroll = b;
	}
}
