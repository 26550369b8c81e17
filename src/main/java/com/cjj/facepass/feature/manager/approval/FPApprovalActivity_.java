/*
 * Wires FPApprovalActivity to its layout and launch extras at runtime. onCreate registers this
 * activity with its own notifier, reads the ApprovalData extra and then sets the content view.
 * Every setContentView overload fires the notifier, so onViewChanged looks up the views, hooks six
 * clickable views to the page's actions and calls bindApprovalData. onActivityResult sends each
 * picker reply to its handler according to the request code.
 */
package com.cjj.facepass.feature.manager.approval;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.dalbeto.control.JKImageView;
import com.dalbeto.control.JKTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPApprovalActivity_
    extends FPApprovalActivity
    implements HasViews,
        OnViewChangedListener
{

    /**
     * Holds this activity's listener so that the setContentView overloads can fire it.
     */
    private final OnViewChangedNotifier stateHolder_ = new OnViewChangedNotifier();

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before any content view is set, so approvalJson is ready by the time
        // bindApprovalData runs.
        injectExtras_();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // If the extra is missing, approvalJson stays null and the page shows no applicant.
        if ((extras_!= null) && extras_.containsKey("ApprovalData")) {
            approvalJson = extras_.getString("ApprovalData");
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        headImage = ((JKImageView) hasViews.internalFindViewById(R.id.jkivHead));
        nameText = ((JKTextView) hasViews.internalFindViewById(R.id.jktvName));
        brandText = ((TextView) hasViews.internalFindViewById(R.id.tvBrand));
        typeText = ((TextView) hasViews.internalFindViewById(R.id.tvType));
        shopText = ((TextView) hasViews.internalFindViewById(R.id.tvShop));
        storeLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.vlStore));
        View view_2 = hasViews.internalFindViewById(R.id.vlBrand);
        View view_3 = hasViews.internalFindViewById(R.id.rlTitle);
        View view_4 = hasViews.internalFindViewById(R.id.vlType);
        View view_5 = hasViews.internalFindViewById(R.id.tvAgree);
        View view_6 = hasViews.internalFindViewById(R.id.tvDisagree);
        if (view_2!= null) {
            view_2 .setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FPApprovalActivity_.this.openAreaList();
                }

            }
            );
        }
        if (view_3 != null) {
            view_3 .setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FPApprovalActivity_.this.cancel();
                }

            }
            );
        }
        if (view_4 != null) {
            view_4 .setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FPApprovalActivity_.this.loadEmployeeTypes();
                }

            }
            );
        }
        // The click target is the same storeLayout field that onEmployeeTypeResult hides or shows,
        // so hiding that row also hides the store picker button.
        if (storeLayout != null) {
            storeLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FPApprovalActivity_.this.openStoreList();
                }

            }
            );
        }
        if (view_5 != null) {
            view_5 .setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FPApprovalActivity_.this.approve();
                }

            }
            );
        }
        if (view_6 != null) {
            view_6 .setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FPApprovalActivity_.this.reject();
                }

            }
            );
        }
        // Called last, after every view has been found, because it writes into those views.
        bindApprovalData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only for registration. It is restored before setContentView,
        // which fires stateHolder_ directly.
        OnViewChangedNotifier previousStateHolder = OnViewChangedNotifier.replaceNotifier(stateHolder_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousStateHolder);
        // Setting the content after super.onCreate triggers onViewChanged through the overrides
        // below.
        setContentView(R.layout.facepass_approvalactivity);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        stateHolder_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        stateHolder_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        stateHolder_.notifyViewChanged(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The cases are literals equal to requestArea, requestStore, requestStoreList and
        // requestEmployeeType; any other code gets only the superclass handling.
        switch (requestCode) {
            case 5 :
                onAreaResult(resultCode, data);
                break;
            case 3 :
                onStoreResult(resultCode, data);
                break;
            case 4 :
                onStoreListResult(resultCode, data);
                break;
            case 1 :
                onEmployeeTypeResult(resultCode, data);
                break;
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent re-reads ApprovalData but does not call bindApprovalData, so the views are
        // not redrawn here.
        injectExtras_();
    }

}
