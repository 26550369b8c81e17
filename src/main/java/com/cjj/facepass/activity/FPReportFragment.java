/*
 * Shows report data in a pager whose title and left/right arrows follow the selected page.
 * setupPager runs once the views are bound. It creates the adapter over the shared reportData,
 * links the pager and the scroll view, starts loading and selects today. loadReport issues three
 * requests in a row, each started only after the previous one succeeds, and hands reportData to
 * the adapter after each. The title text doubles as the record of the current page, and the arrow
 * handlers read it to pick their target.
 */
package com.cjj.facepass.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cjj.facepass.adapter.FPReportAdapter;
import com.cjj.facepass.api.ApiClient;
import com.cjj.facepass.bean.FPReportMainData;
import com.cjj.facepass.control.FPMainScrollView;
import com.dalbeto.activity.JKBaseActivity;
import com.dalbeto.config.JKSystem;
import com.dalbeto.control.JKImageView;
import com.dalbeto.control.JKToast;
import com.dalbeto.control.JKViewPager;

public class FPReportFragment extends Fragment {
    JKImageView arrowLeft;
    FPMainScrollView scrollView;
    JKViewPager datePager;
    JKImageView arrowRight;
    TextView dateTitle;

    FPReportAdapter pagerAdapter;
    /**
     * True once loading has started. It keeps setupPager from loading again when the views are
     * rebuilt, and tells the success callback to hide the loading indicator.
     */
    boolean loaded = false;
    /**
     * One data object shared by every request round and the adapter; it is handed to the adapter
     * again after each load.
     */
    FPReportMainData reportData = new FPReportMainData();

    // Loads the report pages one after another, starting with the given page
    private void loadReport(final int page) {
        // Does nothing when there is no current activity, so neither a request nor an indicator
        // appears.
        final JKBaseActivity activity = JKSystem.GetCurrentActivity();
        if (activity != null) {
            if (page == 0)
                activity.showLoading("正在加载报表...");

            ApiClient.getReport(new FPBaseController() {
                @Override
                protected void didFPSuccess() {
                    // The flag is true only for the first round: round 0 passes true, rounds 1 and
                    // 2 pass false.
                    pagerAdapter.setReportData(reportData, page == 0);
                    pagerAdapter.notifyDataSetChanged();

                    // setupPager sets loaded before calling loadReport(0), so this also hides the
                    // indicator on the first success.
                    if (loaded)
                        activity.hideLoading();
                    loaded = true;
                    // Rounds 0, 1 and 2 run in sequence; the chain ends after round 2, and any
                    // failure ends it early.
                    if (page < 2)
                        loadReport(page + 1);
                }

                @Override
                protected void didFPFailed(boolean aCancel, String aMessage) {
                    // Only round 0 showed the indicator, so only its failure needs to hide it.
                    if (page == 0)
                        activity.hideLoading();
                    JKToast.Show("更新失败：" + aMessage, 1);
                }
            });
        }
    }

    void setupPager() {
        scrollView.setScrollViewListener(new FPMainScrollView.FPMainScrollViewListener() {
            @Override
            public void OnPageChanged(FPMainScrollView aView, int aPage) {
                // The scroll view's page numbers map as 0 to this week, 1 to this month and 2 to
                // today.
                switch (aPage) {
                    case 0:
                        selectThisWeek();
                        break;
                    case 1:
                        selectThisMonth();
                        break;
                    case 2:
                        selectToday();
                        break;
                }
            }
        });

        // Uses the child fragment manager because the adapter's pages are nested inside this
        // fragment.
        pagerAdapter = new FPReportAdapter(getChildFragmentManager());
        pagerAdapter.setReportData(reportData, true);
        pagerAdapter.notifyDataSetChanged();
        datePager.setAdapter(pagerAdapter);
        // A limit of 3 keeps every page alive, so swiping does not rebuild a page.
        datePager.setOffscreenPageLimit(3);
        datePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // Scrolling the outer view is turned off while the pager is dragged or settling,
                // so the two gestures do not compete.
                scrollView.setScrollEnabled(state == ViewPager.SCROLL_STATE_IDLE);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            // Pages are ordered today, this week, this month
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        selectToday();
                        break;
                    case 1:
                        selectThisWeek();
                        break;
                    case 2:
                        selectThisMonth();
                        break;
                }
            }
        });

        if (!loaded) {
            loaded = true;

            loadReport(0);
        }

        // Puts the title and arrows in the state of pager item 0, which the pager shows first.
        selectToday();
    }

    void goToPreviousPage() {
        // Compares the title to choose a target: this week goes to 0 and this month to 1. From
        // today nothing happens, matching the disabled left arrow.
        if (dateTitle.getText().toString().equals("本周"))
            datePager.setCurrentItem(0, true);

        else if (dateTitle.getText().toString().equals("本月"))
            datePager.setCurrentItem(1, true);
    }

    void goToNextPage() {
        // From this week it goes to 2 and from today to 1. From this month nothing happens,
        // matching the disabled right arrow.
        if (dateTitle.getText().toString().equals("本周"))
            datePager.setCurrentItem(2, true);
        else if (dateTitle.getText().toString().equals("今日"))
            datePager.setCurrentItem(1, true);
    }

    /**
     * Each select method sets the title and enables only the arrows that have a page to move to.
     */
    void selectToday() {
        dateTitle.setText("今日");
        arrowLeft.setEnabled(false);
        arrowRight.setEnabled(true);
    }

    void selectThisWeek() {
        dateTitle.setText("本周");
        arrowLeft.setEnabled(true);
        arrowRight.setEnabled(true);
    }

    void selectThisMonth() {
        dateTitle.setText("本月");
        arrowLeft.setEnabled(true);
        arrowRight.setEnabled(false);
    }

    // The layout is inflated by the generated subclass
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }
}
