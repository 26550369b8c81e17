/*
 * Builds the clerk page's view and connects it to FPClerkItemFragment. onCreate routes its
 * listener registration into its own OnViewChangedNotifier. After inflation, onViewCreated makes
 * that notifier call onViewChanged, which binds views by id into the parent's fields, attaches the
 * two sort click handlers and then calls setupList. onDestroyView clears the view references after
 * the parent has unregistered from events.
 */
package com.cjj.facepass.feature.mystore.clerk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cjj.facepass.R;
import com.cjj.facepass.control.FPPushListView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPClerkItemFragment_
    extends FPClerkItemFragment
    implements HasViews, OnViewChangedListener {

    private View rootView;

    private final OnViewChangedNotifier annotationState = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is swapped in only around super.onCreate, so the registration
        // in injectExtras lands in annotationState; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousState = OnViewChangedNotifier.replaceNotifier(annotationState);
        injectExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousState);
    }

    private void injectExtras(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent returns null, so the clerk performance layout is inflated here.
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.facepass_clerkperformanceholder, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        // With listView null, replies that arrive later skip all UI work in the parent's
        // callbacks.
        listView = null;
        registerLayout = null;
        registerMoreIcon = null;
        registerLessIcon = null;
        receiveLayout = null;
        receiveMoreIcon = null;
        receiveLessIcon = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        annotationState.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups made before onCreateView or after onDestroyView return null.
        return (rootView == null)? null :((T) rootView.findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews finder) {
        this.listView = ((FPPushListView) finder.internalFindViewById(R.id.fpplvList));
        this.registerLayout = ((LinearLayout) finder.internalFindViewById(R.id.llRegistCount));
        this.registerMoreIcon = ((ImageView) finder.internalFindViewById(R.id.ivRegistMore));
        this.registerLessIcon = ((ImageView) finder.internalFindViewById(R.id.ivRegistLess));
        this.receiveLayout = ((LinearLayout) finder.internalFindViewById(R.id.llReceiveCount));
        this.receiveMoreIcon = ((ImageView) finder.internalFindViewById(R.id.ivReceiveMore));
        this.receiveLessIcon = ((ImageView) finder.internalFindViewById(R.id.ivReceiveLess));
        View view_rlRegistCount = finder.internalFindViewById(R.id.rlRegistCount);
        View view_tvTopTitleVip = finder.internalFindViewById(R.id.tvTopTitleVip);
        // Either click target may be absent from the layout, and then its sort handler is simply
        // not attached.
        if (view_rlRegistCount!= null) {
            view_rlRegistCount.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FPClerkItemFragment_.this.sortByRegister();
                }

            }
            );
        }
        if (view_tvTopTitleVip!= null) {
            view_tvTopTitleVip.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FPClerkItemFragment_.this.sortByReception();
                }

            }
            );
        }
        // Runs last because setupList uses listView and the header views bound just above.
        setupList();
    }

}
