/*
 * Hosts the traffic totals pager in the report tab, built in initViews once the subclass has bound
 * its tab strip and pager. A change of current store or date reaches onCurrentChanged, which
 * reloads the pages and then tells the pager that its adapter changed. Unlike the ranking page, no
 * extra refreshAll call follows construction.
 */
package com.cjj.facepass.feature.report.total;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cjj.facepass.base.FPBaseFragment;

/**
 * Traffic totals page of the report tab: a day / week / month pager of FPTotalItemFragment pages.
 * The views are bound by FPTotalFragment_, which then calls initViews.
 */
public class FPTotalFragment extends FPBaseFragment {

	TabLayout tabLayout;
	ViewPager viewPager;
	private FPTotalReportAdapter reportAdapter;

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	/**
	 * Reloads all three pages with the store and date now in StoreSession. Does nothing until
	 * initViews has created the adapter.
	 */
	@Override
	protected void onCurrentChanged(int position) {
		if (reportAdapter == null)
			return;
		reportAdapter.refreshAll(false);
		// Runs after refreshAll, so the pager re-queries the adapter only once the pages have been
		// given the new store and date.
		reportAdapter.notifyDataSetChanged();
	}

	// Called by the generated subclass once the views are bound
	void initViews() {
		// The adapter's constructor already gives each page its period without loading.
		reportAdapter = new FPTotalReportAdapter(getChildFragmentManager());
		viewPager.setAdapter(reportAdapter);
		tabLayout.setupWithViewPager(viewPager);
		// With three pages, a limit of 3 keeps every page alive once it is created.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setCurrentItem(0, true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Returning null makes FPTotalFragment_ inflate its default layout instead.
		return null;
	}

}
