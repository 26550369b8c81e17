/*
 * Connects FPCascadeListItemFragment to its list layout through the AndroidAnnotations notifier,
 * following the same onCreate, onCreateView, onViewCreated order as the other generated classes.
 * onViewChanged finds the ListView, routes row clicks to onItemSelected and builds the adapter.
 * onDestroyView clears listView, so initAdapter runs again on the next view creation.
 */
package com.cjj.facepass.feature.report.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cjj.facepass.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPCascadeListItemFragment_
    extends FPCascadeListItemFragment
    implements HasViews,
    OnViewChangedListener {

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FPCascadeListItemFragment_() {
    }

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class returns null, so the list layout is always inflated here.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.facepass_locationlistholder, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged once contentView_ is set, so the list can be found.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment registers only while its own notifier is current, and the previous one is
        // restored afterward.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Dropped with the view; it is found again in onViewChanged.
        listView = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listView = ((ListView) hasViews.internalFindViewById(R.id.listview));
        if (listView!= null) {
            // The click position is the row index, which is passed to onItemSelected and then on
            // to the adapter and the event.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    FPCascadeListItemFragment_.this.onItemSelected(position);
                }
            });
        }
        // Runs after listView is found, because initAdapter calls setAdapter on it.
        initAdapter();
    }

	@SuppressWarnings({ "unchecked", "TypeParameterUnusedInFormals" })
	@Override
	public <T extends View> T internalFindViewById(int id) {
        // Returns null when there is no root view.
        return (T)(contentView_ == null ? null: contentView_.findViewById(id));
    }

}
