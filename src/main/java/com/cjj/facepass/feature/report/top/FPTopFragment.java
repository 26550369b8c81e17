/*
 * Hosts the store ranking pager inside the report tab. Once the subclass has bound the tab strip
 * and pager, initViews builds an FPTopReportAdapter over the child fragment manager, gives each
 * page its period and links the tabs to the pages. Later changes of the current store or date
 * arrive through onCurrentChanged, which reloads every page through that same adapter.
 */
package com.cjj.facepass.feature.report.top;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cjj.facepass.base.FPBaseFragment;

/**
 * Store ranking page of the report tab: a day / week / month pager of FPTopItemFragment pages.
 * The views are bound by FPTopFragment_, which then calls initViews.
 */
public class FPTopFragment extends FPBaseFragment {

	TabLayout tabLayout;
	ViewPager viewPager;
	private FPTopReportAdapter reportAdapter;

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	/**
	 * Reloads all three pages in place; each page fills its own views when its replies arrive.
	 * The pages are not rebuilt: while this page has never been laid out (hidden since the start)
	 * a rebuild would leave them detached until it is shown, and their replies would be dropped.
	 * Does nothing until initViews has created the adapter.
	 */
	@Override
	protected void onCurrentChanged(int position) {
		if (reportAdapter == null)
			return;
		reportAdapter.refreshAll(false);
	}

	// Called by the generated subclass once the views are bound
	void initViews() {
		// Uses the child fragment manager, so the pages' lifecycle follows this fragment rather
		// than the activity.
		reportAdapter = new FPTopReportAdapter(getChildFragmentManager());
		// The adapter's constructor sets no period, so each page gets its own here without
		// loading.
		reportAdapter.refreshAll(true);
		viewPager.setAdapter(reportAdapter);
		// Comes after setAdapter, so the tab strip takes its tabs from the adapter's page titles.
		tabLayout.setupWithViewPager(viewPager);
		// Any of the three pages has at most two neighbours, so a limit of 3 keeps all three pages
		// alive once they are created.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setCurrentItem(0, true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Returning null makes FPTopFragment_ inflate its default layout instead.
		return null;
	}

}
