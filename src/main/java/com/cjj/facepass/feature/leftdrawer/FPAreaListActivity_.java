/*
 * Connects FPAreaListActivity to its layout. It reads the SelectArea extra, binds the list and
 * title views, routes clicks and the add-brand result to the parent's methods, and finally calls
 * setupList. onCreate registers this object with its own OnViewChangedNotifier around the parent's
 * onCreate. The following setContentView then fires onViewChanged, so views exist and SelectArea
 * is already set when setupList runs.
 */
package com.cjj.facepass.feature.leftdrawer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.control.FPPushListView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPAreaListActivity_ extends FPAreaListActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this activity's notifier as current makes the registration in init_ land on
        // it. The previous notifier is put back once the parent's onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.facepass_areaactivity);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // SelectArea must be read here, before setContentView leads to setupList, because
        // setupList uses it to decide whether to add the placeholder.
        readIntentExtras();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        Bundle extras_ = intent.getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("SelectArea")) {
                SelectArea = extras_.getString("SelectArea");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A new Intent re-reads SelectArea, but the list already built by setupList is not
        // rebuilt.
        super.setIntent(newIntent);
        readIntentExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies listeners, so onViewChanged binds the views of
        // whichever layout was just set.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 matches the request started from selectArea for the add-brand screen. Other codes
        // are ignored.
        switch (requestCode) {
            case  1 :
            {
                this.onAddBrandResult(resultCode, data);
                break;
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        lvarea = ((FPPushListView)hasViews.internalFindViewById(R.id.lvarea));
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        {
            View view = hasViews.internalFindViewById(R.id.rlTitle);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        FPAreaListActivity_.this.goBack();
                    }

                }
                );
            }
        }
        {
            if (lvarea!= null) {
                lvarea.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                        // The raw adapter position is passed unchanged, and selectArea applies the
                        // minus-one mapping.
                        FPAreaListActivity_.this.selectArea(i);
                    }

                }
                );
            }
        }
        // Runs last so that lvarea, tvTitle and the click handlers are in place before the first
        // refresh.
        setupList();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Plain findViewById on the activity. It returns null when the id is not in the current
        // layout, which is why each click binding checks for null.
        return((T)(findViewById(id)));
    }

}
