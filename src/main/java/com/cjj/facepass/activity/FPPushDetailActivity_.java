/*
 * Subclass that binds FPPushDetailActivity to its layout. onCreate registers for view changes,
 * reads the "ID" extra into VipId, runs the base onCreate and then sets the content view; the
 * notification from that calls onViewChanged. That method finds the views, wires the back, detail
 * and list item clicks, and ends with setupList, which starts the VIP request.
 */
package com.cjj.facepass.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.dalbeto.control.JKImageView;
import com.dalbeto.control.JKViewSwitcher;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPPushDetailActivity_
    extends FPPushDetailActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapped in during the base onCreate so that registration goes to this instance's
        // notifier; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Must come after init_, because the onViewChanged it triggers calls setupList, which
        // sends VipId.
        setContentView(R.layout.facepass_pushdetailactivity);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies, so any content change rebinds the views and runs setupList
        // again, which sends a new request.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Without an "ID" extra, VipId keeps its empty default.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("ID")) {
                this.VipId = extras_.getString("ID");
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled by hand only below API level 5.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if ((keyCode == KeyEvent.KEYCODE_BACK)
                 && (event.getRepeatCount() == 0)) {
                this.onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extra for the new intent; the list is not reloaded here.
        injectExtras_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; a view of the wrong type fails where the result is assigned.
        return ((T) this.findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        jkivHead = ((JKImageView) hasViews.internalFindViewById(R.id.jkivHead));
        jkivTarget = ((JKImageView) hasViews.internalFindViewById(R.id.jkivTarget));
        tvName = ((TextView) hasViews.internalFindViewById(R.id.tvName));
        tvPhone = ((TextView) hasViews.internalFindViewById(R.id.tvPhone));
        tvLevel = ((TextView) hasViews.internalFindViewById(R.id.tvLevel));
        tvPushDetail = ((TextView) hasViews.internalFindViewById(R.id.tvPushDetail));
        tvDetailName = ((TextView) hasViews.internalFindViewById(R.id.tvDetailName));
        lvVipList = ((ListView) hasViews.internalFindViewById(R.id.lvVipList));
        jkvsExpand = ((JKViewSwitcher) hasViews.internalFindViewById(R.id.jkvsExpand));
        {
            View view = hasViews.internalFindViewById(R.id.jkivBack);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        FPPushDetailActivity_.this.GoBack();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.vlVipDetail);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        FPPushDetailActivity_.this.vlVipDetail();
                    }

                }
                );
            }
        }
        {
            // The list view is looked up again to attach the item listener; the tapped position
            // goes straight to showVip as an index into vipList.
            View view = hasViews.internalFindViewById(R.id.lvVipList);
            if (view!= null) {
                ((AdapterView) view).setOnItemClickListener(new OnItemClickListener() {


                    @Override
                    public void onItemClick(AdapterView parent, View itemView, int position, long id) {
                        FPPushDetailActivity_.this.showVip(position);
                    }

                }
                );
            }
        }
        // Runs last because setupList needs lvVipList and jkivHead bound.
        setupList();
    }

}
