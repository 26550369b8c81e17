/*
 * Binds FPStoreListFragment's views and click handlers to the facepass_storelistactivity layout
 * and routes activity results to it. onCreate swaps in this fragment's notifier while init_
 * registers it as listener, then restores the previous one; onViewCreated fires the notifier,
 * which runs onViewChanged to look up views, attach listeners and call initViews. onDestroyView
 * clears the view references so the parent's null checks skip UI work on a detached view.
 */
package com.cjj.facepass.feature.mystore.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.control.FPPushListView;
import com.dalbeto.control.JKEditText;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPStoreListFragment_
    extends FPStoreListFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent returns null, so the layout is always inflated here.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.facepass_storelistactivity, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must follow view creation, since onViewChanged looks views up in contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these makes internalFindViewById return null and lets the parent's null checks
        // skip work after the view is gone.
        contentView_ = null;
        addButton = null;
        listView = null;
        searchEdit = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 5 and 4 match addRequestCode and modifyRequestCode in the parent; other codes are
        // ignored.
        switch (requestCode) {
            case 5:
                onAddResult(resultCode, data);
                break;
            case 4:
                onModifyResult(resultCode, data);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers with whichever notifier is current, so this fragment's notifier is
        // swapped in first and the previous one restored after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // contentView_ is null before onCreateView and after onDestroyView, so lookups then return
        // null.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        addButton = ((TextView) hasViews.internalFindViewById(R.id.jkivAdd));
        listView = ((FPPushListView) hasViews.internalFindViewById(R.id.fpplvList));
        searchEdit = ((JKEditText) hasViews.internalFindViewById(R.id.jketSelect));
        {
            // The search icon has no field; a click on it reloads with mode 0.
            View view = hasViews.internalFindViewById(R.id.ivSelect);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        FPStoreListFragment_.this.reload();
                    }

                });
            }
        }
        if (addButton!= null) {
            addButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FPStoreListFragment_.this.openAddStore();
                }

            });
        }
        if (listView!= null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    FPStoreListFragment_.this.openModifyStore(position);
                }

            });
        }
        // Runs last because initViews uses the three fields without null checks.
        initViews();
    }

}
