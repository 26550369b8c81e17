/*
 * Wires FPDataInputFragment to its layout. It inflates facepass_datainputactivity, looks up the
 * views by id, sets the submit click listener and then calls bindListeners. During onCreate it
 * installs its own view-change notifier so that it registers as its own listener. onViewCreated
 * fires that notifier, which runs onViewChanged. onDestroyView clears every view reference, so the
 * parent's null checks skip work once the view is gone.
 */
package com.cjj.facepass.feature.mystore.input;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.control.FPMainScrollView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPDataInputFragment_ extends com.cjj.facepass.feature.mystore.input.FPDataInputFragment implements HasViews, OnViewChangedListener {
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (this.contentView_ == null) {
            // The parent's onCreateView always returns null, so the layout is always inflated
            // here.
            this.contentView_ = inflater.inflate(R.layout.facepass_datainputactivity, container, false);
        }

        return this.contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.onViewChangedNotifier_.notifyViewChanged((HasViews)this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.contentView_ = null;
        this.scrollView = null;
        this.inputLayout = null;
        this.moneyInput = null;
        this.countInput = null;
        this.vipCountInput = null;
        this.vipMoneyInput = null;
        this.submitButton = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous global notifier is put back after creation, so this fragment's registration
        // does not leak into other components.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        this.bindAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void bindAnnotations(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener)this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.scrollView = (FPMainScrollView)hasViews.internalFindViewById(R.id.fpmsvScroll);
        this.inputLayout = (LinearLayout)hasViews.internalFindViewById(R.id.llInput);
        this.moneyInput = (EditText)hasViews.internalFindViewById(R.id.etMoney);
        this.countInput = (EditText)hasViews.internalFindViewById(R.id.etCount);
        this.vipCountInput = (EditText)hasViews.internalFindViewById(R.id.etVipCount);
        this.vipMoneyInput = (EditText)hasViews.internalFindViewById(R.id.etVipMoney);
        this.submitButton = (TextView)hasViews.internalFindViewById(R.id.tvSubmit);
        if (this.submitButton != null) {
            this.submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button only runs submitIfValid, which decides from state whether to
                    // unlock or submit.
                    FPDataInputFragment_.this.submitIfValid();
                }
            });
        }

        // Runs after every view field is assigned, because bindListeners uses them and sets the
        // first state.
        this.bindListeners();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before inflation or after onDestroyView.
        return this.contentView_ == null?null:this.contentView_.findViewById(id);
    }
}
