/*
 * Connects the clerk-editing screen to the FPModifyClerkVipActivity base class through the
 * AndroidAnnotations view API. On creation it reads the VipId extra into clerkId and then sets the
 * layout. Setting any content view fires the notifier, which calls onViewChanged. That method
 * looks up views into the inherited fields, attaches click handlers that call base-class methods,
 * and finally calls reloadClerk. Results from launched activities are routed by request code to
 * the matching base handler. The base class owns every field and behaviour; this subclass only
 * supplies view binding and dispatch.
 */
package com.cjj.facepass.feature.vip.vip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.control.FPProgressImageView;
import com.dalbeto.control.JKImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPModifyClerkVipActivity_ extends FPModifyClerkVipActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier. Every setContentView overload calls notifyViewChanged on it, so this
     * activity's onViewChanged runs after each layout change.
     */
    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one, so the registration in initAnnotations
        // attaches to it and not to whichever notifier was active before. The previous notifier is
        // kept so it can be restored afterwards.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        // Runs before super.onCreate, so clerkId is already set when the base class's onCreate
        // executes.
        initAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts back the prior notifier, so later registrations elsewhere do not land on this
        // activity's helper.
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        // The layout is set after the notifier is restored. The overridden setContentView still
        // calls annotationHelper directly, so view binding happens here.
        setContentView(R.layout.facepass_modifyclerkactivity);
    }

    private void initAnnotations(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        enableClerk();
    }

    /**
     * Copies the VipId extra into clerkId. With no extras, or no such key, the field keeps its
     * current value, so a later setIntent without VipId leaves the earlier id in place.
     */
    private void enableClerk() {
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("VipId")) {
                this.clerkId = extras.getString("VipId");
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies, so onViewChanged, and with it reloadClerk, runs again whenever
        // the content view is replaced.
        this.annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so clerkId follows the new intent; getIntent now returns newIntent.
        enableClerk();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups return null for ids missing from the current layout. The null checks below then
        // skip attaching handlers.
        this.areaText = (TextView) hasViews.internalFindViewById(R.id.tvStore);
        this.editIcon = (ImageView) hasViews.internalFindViewById(R.id.ivStore);
        this.statusButton = (TextView) hasViews.internalFindViewById(R.id.tvDelete);
        this.editHint = (JKImageView) hasViews.internalFindViewById(R.id.jkivSubmit);
        this.phoneEdit = (EditText) hasViews.internalFindViewById(R.id.jketPhone);
        this.facePhoto1 = (FPProgressImageView) hasViews.internalFindViewById(R.id.jkivHead1);
        this.facePhoto2 = (FPProgressImageView) hasViews.internalFindViewById(R.id.jkivHead2);
        this.facePhoto3 = (FPProgressImageView) hasViews.internalFindViewById(R.id.jkivHead3);
        this.facePhoto4 = (FPProgressImageView) hasViews.internalFindViewById(R.id.jkivHead4);
        this.facePhoto5 = (FPProgressImageView) hasViews.internalFindViewById(R.id.jkivHead5);
        // faceFrame1 to faceFrame4 are bound to flHead2 through flHead5; no frame field is bound
        // to flHead1.
        this.faceFrame1 = (FrameLayout) hasViews.internalFindViewById(R.id.flHead2);
        this.faceFrame2 = (FrameLayout) hasViews.internalFindViewById(R.id.flHead3);
        this.faceFrame3 = (FrameLayout) hasViews.internalFindViewById(R.id.flHead4);
        this.faceFrame4 = (FrameLayout) hasViews.internalFindViewById(R.id.flHead5);
        this.faceRow = (LinearLayout) hasViews.internalFindViewById(R.id.llCaptureHeadList);
        this.modifyButton = (JKImageView) hasViews.internalFindViewById(R.id.jkivEdit);
        this.nameEdit = (EditText) hasViews.internalFindViewById(R.id.etVIP);
        this.buttonBar = (LinearLayout) hasViews.internalFindViewById(R.id.llDetail);
        this.scrollView = (ScrollView) hasViews.internalFindViewById(R.id.scrollView);
        // storeView and titleView stay local because only their click handlers are needed, not a
        // stored reference.
        View storeView = hasViews.internalFindViewById(R.id.llStore);
        View titleView = hasViews.internalFindViewById(R.id.rlTitle);

        if (statusButton != null) {
            statusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmToggleStatus();
                }
            });
        }
        if (storeView != null) {
            storeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseStore();
                }
            });
        }
        if (modifyButton != null) {
            modifyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleEditMode();
                }
            });
        }
        if (facePhoto1 != null) {
            facePhoto1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickPhoto1();
                }
            });
        }
        if (facePhoto2 != null) {
            facePhoto2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickPhoto2();
                }
            });
        }
        if (facePhoto3 != null) {
            facePhoto3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickPhoto3();
                }
            });
        }
        if (facePhoto4 != null) {
            facePhoto4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickPhoto4();
                }
            });
        }
        if (facePhoto5 != null) {
            facePhoto5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickPhoto5();
                }
            });
        }
        if (editHint != null) {
            editHint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSaveClicked();
                }
            });
        }
        if (titleView != null) {
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmExit();
                }
            });
        }
        // Called last, so every view field is assigned before reloadClerk runs.
        reloadClerk();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast to T is unchecked. A view whose class does not match the field type fails with
        // a ClassCastException at the explicit cast in onViewChanged.
        return (T) findViewById(id);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Base handling runs first, then the request code picks the handler; for example, a result
        // for code 7 goes to onStoreResult. Codes other than 5, 7 and 8 are ignored here.
        // resultCode and data are passed through unchanged, including a null data.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 5:
                onPhotoResult(resultCode, data);
                break;
            case 7:
                onStoreResult(resultCode, data);
                break;
            case 8:
                onCaptureResult(resultCode, data);
                break;
            default:
                break;
        }
    }
}
