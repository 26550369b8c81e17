/*
 * Subclass that binds FPPushListActivity to its layout. onCreate registers for view changes, runs
 * the base onCreate, then sets the content view. The notification from that runs onViewChanged,
 * which binds fpplvList, wires the back button and item clicks, and calls setupList to load the
 * first page. No extras are read.
 */
package com.cjj.facepass.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.cjj.facepass.R;
import com.cjj.facepass.control.FPPushListView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPPushListActivity_
    extends FPPushListActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapped in only during the base onCreate, so registration goes to this instance's
        // notifier; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after the base onCreate; the onViewChanged it triggers starts the first load.
        setContentView(R.layout.facepass_pushlistactivity);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Any content change rebinds the views and runs setupList again, which creates a new
        // adapter and reloads page 1.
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
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled by hand only below API level 5.
        if (Build.VERSION.SDK_INT < 5) {
            if ((keyCode == KeyEvent.KEYCODE_BACK)
                 && (event.getRepeatCount() == 0)) {
                this.onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The generic findViewById infers T; no type check happens here.
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        fpplvList = ((FPPushListView) hasViews.internalFindViewById(R.id.fpplvList));
        {
            View view = hasViews.internalFindViewById(R.id.jkivBack);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        FPPushListActivity_.this.GoBack();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.fpplvList);
            if (view!= null) {
                ((AdapterView) view).setOnItemClickListener(new OnItemClickListener() {


                    @Override
                    public void onItemClick(AdapterView parent, View itemView, int position, long id) {
                        // The raw position is forwarded, and the base method subtracts one before
                        // indexing pushList.
                        FPPushListActivity_.this.fpplvList(position);
                    }

                }
                );
            }
        }
        // Runs last, after fpplvList is bound.
        setupList();
    }

}
