/*
 * Binds the apply page's layout to FPApplyFragment at runtime. onCreate registers this object with
 * its own view-change notifier, and onCreateView inflates the layout when the parent returns no
 * view. onViewCreated then fires the notifier, so onViewChanged looks up the two inputs, hooks the
 * submit view to verifyPhone and runs initViews. onDestroyView drops the view and input
 * references, so callbacks that arrive later find them null.
 */
package com.cjj.facepass.feature.manager.apply;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cjj.facepass.R;
import com.dalbeto.control.JKEditText;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPApplyFragment_
    extends FPApplyFragment
    implements HasViews,
        OnViewChangedListener
{

    /**
     * Holds this fragment's listener from onCreate until onViewCreated fires it.
     */
    private final OnViewChangedNotifier stateHolder_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onViewChanged(HasViews hasViews) {
        phoneInput = ((JKEditText) hasViews.internalFindViewById(R.id.jketPhone));
        remarkInput = ((JKEditText) hasViews.internalFindViewById(R.id.jketRemark));
        View view_1 = hasViews.internalFindViewById(R.id.tvSubmit);
        if (view_1 != null) {
            view_1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FPApplyFragment_.this.verifyPhone();
                }

            }
            );
        }
        initViews();
    }

    private void injectExtras_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, and onCreate has just made that
        // stateHolder_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated without attaching to the container; the returned view is handed back to the
            // fragment host.
            contentView_ = inflater.inflate(R.layout.facepass_applyfragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        phoneInput = null;
        remarkInput = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must surround registration so that this fragment's listener goes into its own
        // notifier; restoring the previous notifier leaves other components' registrations where
        // they were.
        OnViewChangedNotifier previousStateHolder = OnViewChangedNotifier.replaceNotifier(stateHolder_);
        injectExtras_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousStateHolder);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        stateHolder_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups made before the view exists, or after it is destroyed, give null instead of
        // throwing.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

}
