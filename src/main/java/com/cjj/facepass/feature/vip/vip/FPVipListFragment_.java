/*
 * Binds the views and click handlers for FPVipListFragment and drives its lifecycle. onCreate
 * registers this object with its own notifier, then onViewCreated fires that notifier, which calls
 * onViewChanged to look up views, attach listeners and finally call initViews. onDestroyView nulls
 * the view fields, so the parent's null checks skip UI work from callbacks that arrive late.
 * onActivityResult sends request code 4 to fromModifyVipIOResult.
 */
package com.cjj.facepass.feature.vip.vip;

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

public final class FPVipListFragment_
        extends FPVipListFragment
        implements HasViews, OnViewChangedListener
{

    private View rootView;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around super.onCreate, so the registration in init_
        // lands on this fragment's notifier, and the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The parent's onCreateView returns null, so the store VIP list layout is inflated here.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.facepass_storeviplistactivity, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        // Late network callbacks check these fields for null before touching views.
        fpplvList = null;
        jketSelect = null;
        tvSelectorType = null;
    }

    @Override
    public void onViewChanged(final HasViews hasViews) {
        fpplvList = ((FPPushListView) hasViews.internalFindViewById(R.id.fpplvList));
        jketSelect = ((JKEditText) hasViews.internalFindViewById(R.id.jketSelect));
        tvSelectorType = ((TextView) hasViews.internalFindViewById(R.id.tvSelectorType));
        // The classify and search views are optional; a listener is attached only if the view
        // exists.
        View view_llClassify = hasViews.internalFindViewById(R.id.llClassify);
        View view_ivSelect = hasViews.internalFindViewById(R.id.ivSelect);
        if (view_llClassify != null) {
            view_llClassify.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    llClassify();
                }

            }
            );
        }
        if (view_ivSelect != null) {
            view_ivSelect.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ivSelect();
                }

            }
            );
        }
        if (fpplvList != null) {
            fpplvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    fpplvList(position);
                }
            });
        }
        // Runs after every lookup and listener, because initViews dereferences the bound views and
        // starts the first refresh.
        initViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int viewId) {
        View view = rootView;
        // Finds nothing before onCreateView or after onDestroyView.
        return view == null ? null : view.findViewById(viewId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case  4 :
                this.fromModifyVipIOResult(resultCode, data);
                break;
        }
    }

}
