/*
 * Pager adapter that shows a fixed list of ready-made ImageViews as guide pages, one page per list
 * entry. Each page's view is also its key object: it is added to the pager when the page is
 * created and removed when the page is destroyed.
 */
package com.cjj.facepass.feature.login;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class FPGuideAdapter extends PagerAdapter {

	/**
	 * Page views in page order; the list size is the page count, and the same instances are reused
	 * every time a page is created again.
	 */
	private ArrayList<ImageView> guideImages;

	public FPGuideAdapter(Context context,ArrayList<ImageView> guideImages) {
		this.guideImages=guideImages;
	}

	// ===========================================================
	// Overriding Methods
	// ===========================================================

	@Override
	public int getCount() {
		return guideImages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the key, so an identity check is enough.
		return view == object;
	}

	// ===========================================================
	// 滑动过程中会调用以下方法
	// ===========================================================
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		// Added at index 0 with full-size params. Because the same ImageView is reused,
		// destroyItem must already have detached it, since Android will not add a view that still
		// has a parent.
		container.addView(guideImages.get(position), 0, lp);

		return guideImages.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		ViewPager pViewPager = ((ViewPager) container);
		// Assumes the container is the ViewPager; removing the view frees it to be added again
		// when the page comes back.
		pViewPager.removeView((View) object);
	}

}
