/*
 * Shows the detail reports as tabbed pages: a ViewPager fed by FPDetailReportAdapter, with a
 * TabLayout mirroring its pages. The subclass binds the views and calls initTabs. After that,
 * onCurrentChanged refreshes the adapter.
 */
package com.cjj.facepass.feature.report.detail;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cjj.facepass.base.FPBaseFragment;

public class FPDetailFragment extends FPBaseFragment{
 
	TabLayout tabLayout;
	ViewPager viewPager;
	private FPDetailReportAdapter reportAdapter;
	
	 
	
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	
	@Override
	protected void onCurrentChanged(int position) {
		// notifyDataSetChanged makes the pager ask the adapter for its pages again after the
		// refresh.
		reportAdapter.refreshAll(false);
		reportAdapter.notifyDataSetChanged();
	}

	// Called by the generated subclass once the views are bound
	void initTabs() {
		reportAdapter = new FPDetailReportAdapter(getChildFragmentManager());
		reportAdapter.refreshAll(true);
		viewPager.setAdapter(reportAdapter);
		tabLayout.setupWithViewPager(viewPager);
		// Keeps up to three pages on each side of the current one alive, so switching tabs does
		// not recreate them.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setCurrentItem(0, true);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

}
