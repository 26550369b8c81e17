/*
 * Three-page welcome pager with page dots and a tvStart view shown only on the last page.
 * initPages builds the pages and a listener that keeps tvStart and the three dot backgrounds in
 * step with the selected page. enterApp goes to the main screen when the session is logged in,
 * otherwise to login, and then finishes. vpGuide and the dot fields must be bound before initPages
 * runs, since it uses them directly.
 */
package com.cjj.facepass.feature.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseActivity;
import com.cjj.facepass.base.FPMainActivity_;

import java.util.ArrayList;

/**
 * Description:欢迎界面
 */
public class FPGuideActivity extends FPBaseActivity {
    ViewPager vpGuide;

    LinearLayout llLayer;

    TextView tvPoint1;

    TextView tvPoint2;

    TextView tvPoint3;

    TextView tvStart;

    protected void initPages() {
        ArrayList<ImageView> views = new ArrayList<>();
        ImageView image1 = new ImageView(this);
        ImageView image2 = new ImageView(this);
        ImageView image3 = new ImageView(this);

        image1.setImageResource(R.mipmap.link_page1);
        image1.setScaleType(ImageView.ScaleType.FIT_XY);

        image2.setImageResource(R.mipmap.link_page2);
        image2.setScaleType(ImageView.ScaleType.FIT_XY);

        image3.setImageResource(R.mipmap.link_page3);
        image3.setScaleType(ImageView.ScaleType.FIT_XY);

        views.add(image1);
        views.add(image2);
        views.add(image3);

        FPGuideAdapter adapter = new FPGuideAdapter(this, views);
        vpGuide.setAdapter(adapter);
        vpGuide.setCurrentItem(0);
        // Three pages with a limit of 3 means no page view is destroyed while swiping.
        vpGuide.setOffscreenPageLimit(3);
        vpGuide.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Indices run from 0 to 2, and tvStart is visible only on index 2, the last page.
                if (i < 2) {
                    tvStart.setVisibility(View.GONE);
                } else {
                    tvStart.setVisibility(View.VISIBLE);
                }
                // Exactly one dot gets the light background, the one matching the selected index.
                // An index outside 0..2 would leave the dots unchanged.
                switch (i) {
                    case 0:
                        tvPoint1.setBackgroundResource(R.drawable.graypoint_light_shaper);
                        tvPoint2.setBackgroundResource(R.drawable.graypoint_dark_shaper);
                        tvPoint3.setBackgroundResource(R.drawable.graypoint_dark_shaper);
                        break;
                    case 1:
                        tvPoint1.setBackgroundResource(R.drawable.graypoint_dark_shaper);
                        tvPoint2.setBackgroundResource(R.drawable.graypoint_light_shaper);
                        tvPoint3.setBackgroundResource(R.drawable.graypoint_dark_shaper);
                        break;
                    case 2:
                        tvPoint1.setBackgroundResource(R.drawable.graypoint_dark_shaper);
                        tvPoint2.setBackgroundResource(R.drawable.graypoint_dark_shaper);
                        tvPoint3.setBackgroundResource(R.drawable.graypoint_light_shaper);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    void enterApp() {
        // Ignored unless the last page is showing, which matches when tvStart is visible.
        if (vpGuide.getCurrentItem() != 2) {
            return;
        }
        Intent intent;
        if (UserSession.getInstance().isLoggedIn()) {
            intent = new Intent(this, FPMainActivity_.class);
            // The "JPush", "Activity" and "ID" extras this screen received are passed on to the
            // main screen. Missing ones are forwarded as false or null.
            intent.putExtra("JPush", getIntent().getBooleanExtra("JPush", false));
            intent.putExtra("Activity", getIntent().getStringExtra("Activity"));
            intent.putExtra("ID", getIntent().getStringExtra("ID"));
        } else {
            intent = new Intent(this, FPLoginActivity_.class);
        }

        // The guide finishes right after, so pressing back from the next screen does not return to
        // it.
        this.startActivityIfAllowed(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
