/*
 * Holds three report pages, day, week and month, in that order. updateData sends the same store
 * and date to all three, tagging each with page type 0, 1 or 2.
 */
package com.cjj.facepass.feature.patrol.report;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

public class FPPatrolReportAdapter extends FragmentPagerAdapter {
	private FPPatrolReportFragment dailyFragment = new FPPatrolReportFragment_();
	private FPPatrolReportFragment weeklyFragment = new FPPatrolReportFragment_();
	private FPPatrolReportFragment monthlyFragment = new FPPatrolReportFragment_();
	private String[] titles = { "日", "周", "月" };

	public FPPatrolReportAdapter(FragmentManager fm) {
		super(fm);
	}

	public FPPatrolReportFragment getFragment(int position) {
		switch (position) {
		case 0:
			return dailyFragment;
		case 1:
			return weeklyFragment;
		case 2:
			return monthlyFragment;
		}
		// Positions outside 0 to 2 give null.
		return null;
	}

	public void updateData(String storeCode, String date) {
		dailyFragment.setData(0, storeCode, date);
		weeklyFragment.setData(1, storeCode, date);
		monthlyFragment.setData(2, storeCode, date);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment
		// under this page's tag, so the returned object can differ from the field.
		Object item = super.instantiateItem(container, position);
		// The pager may hand back a restored page; keep the field pointing at it.
		if (position == 0) dailyFragment = (FPPatrolReportFragment) item;
		else if (position == 1) weeklyFragment = (FPPatrolReportFragment) item;
		else if (position == 2) monthlyFragment = (FPPatrolReportFragment) item;
		return item;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager treat every page as removed on notifyDataSetChanged and
		// instantiate it again.
		return POSITION_NONE;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

	@Override
	public Fragment getItem(int position) {
		return getFragment(position);
	}
}
