/*
 * Supplies the add-VIP screen's launch extras, view references, click wiring and activity-result
 * routing on top of FPAddVipExtraActivity. onCreate makes this instance's notifier current,
 * registers the activity on it and copies the intent extras into fields before super.onCreate
 * runs, so the base class can already read shopId, shopName, startWithCapture and repeatJson.
 * Views come later: setContentView fires the notifier, and onViewChanged then looks up every view
 * field, attaches click handlers and calls initViews. Until that happens the view fields are null,
 * so super.onCreate must not touch them. onActivityResult forwards each known request code to its
 * own handler in the base class.
 */
package com.cjj.facepass.feature.vip.base;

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

import co.lujun.androidtagview.TagContainerLayout;

import com.cjj.facepass.R;
import com.cjj.facepass.control.FPProgressImageView;
import com.dalbeto.control.JKGridView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPAddVipExtraActivity_
    extends FPAddVipExtraActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier: a listener registered through the static
     * registerOnViewChangedListener lands here only while this notifier is the current one.
     */
    private final OnViewChangedNotifier viewNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ must happen between this swap and the restore below; outside that
        // window the listener would be attached to whatever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is inflated only after super.onCreate returns, and this call is what triggers
        // onViewChanged.
        setContentView(R.layout.facepass_addvipextraactivity);
    }

    /**
     * Registers this activity for view callbacks and loads extras; it depends on viewNotifier_
     * being current, as arranged in onCreate.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    // Copies the launch extras into the activity's fields.
    private void injectExtras_() {
        // With no extras bundle, every field keeps its prior value. Each key is checked on its
        // own, so a missing key also leaves its field unchanged.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("ShopId")) {
                shopId = extras_.getString("ShopId");
            }
            if (extras_.containsKey("ShopName")) {
                shopName = extras_.getString("ShopName");
            }
            if (extras_.containsKey("ShowCaptureList")) {
                startWithCapture = extras_.getBoolean("ShowCaptureList");
            }
            if (extras_.containsKey("RepeatData")) {
                repeatJson = extras_.getString("RepeatData");
            }
        }
    }

    /**
     * All three setContentView overloads notify after the superclass sets the content, so views
     * are re-bound whenever the content is replaced.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier_.notifyViewChanged(this);
    }

    /**
     * Re-reading extras here lets a replacement intent update the fields. Any key absent from the
     * new intent keeps the value taken from the earlier one.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Runs on each content change. An id missing from the current layout yields null, and that
     * field's click handler is then skipped.
     */
    @Override
    public void onViewChanged(HasViews finder) {
        noteText1 = ((TextView) finder.internalFindViewById(R.id.tvNote1));
        clerkNameText1 = ((TextView) finder.internalFindViewById(R.id.tvClerkName1));
        timeText1 = ((TextView) finder.internalFindViewById(R.id.tvTime1));
        noteText2 = ((TextView) finder.internalFindViewById(R.id.tvNote2));
        clerkNameText2 = ((TextView) finder.internalFindViewById(R.id.tvClerkName2));
        timeText2 = ((TextView) finder.internalFindViewById(R.id.tvTime2));
        visitText = ((TextView) finder.internalFindViewById(R.id.tvVisit));
        visitCountText = ((TextView) finder.internalFindViewById(R.id.tvVisitCount));
        shopText = ((TextView) finder.internalFindViewById(R.id.tvStore));
        shopArrow = ((ImageView) finder.internalFindViewById(R.id.ivStore));
        clerkText = ((TextView) finder.internalFindViewById(R.id.tvBinding));
        clerkArrow = ((ImageView) finder.internalFindViewById(R.id.ivBinding));
        remarkInput = ((EditText) finder.internalFindViewById(R.id.jketCommunication));
        clerkLayout = ((LinearLayout) finder.internalFindViewById(R.id.llBinding));
        genderLayout = ((LinearLayout) finder.internalFindViewById(R.id.llBinding));
        genderLabel = ((TextView) finder.internalFindViewById(R.id.bindingLine));
        deleteText = ((TextView) finder.internalFindViewById(R.id.tvDelete));
        optionLayout = ((LinearLayout) finder.internalFindViewById(R.id.llOption));
        typeText = ((TextView) finder.internalFindViewById(R.id.tvType));
        faceHintText = ((TextView) finder.internalFindViewById(R.id.tvTitle));
        emailInput = ((EditText) finder.internalFindViewById(R.id.jketCard));
        addressInput = ((EditText) finder.internalFindViewById(R.id.jketAddress));
        phoneInput = ((EditText) finder.internalFindViewById(R.id.jketPhone));
        birthdayLabel = ((TextView) finder.internalFindViewById(R.id.tvLine));
        typeLayout = ((LinearLayout) finder.internalFindViewById(R.id.vlType));
        birthdayInput = ((EditText) finder.internalFindViewById(R.id.jketManager));
        faceSlot1 = ((FPProgressImageView) finder.internalFindViewById(R.id.jkivHead1));
        faceSlot2 = ((FPProgressImageView) finder.internalFindViewById(R.id.jkivHead2));
        faceSlot3 = ((FPProgressImageView) finder.internalFindViewById(R.id.jkivHead3));
        faceSlot4 = ((FPProgressImageView) finder.internalFindViewById(R.id.jkivHead4));
        faceSlot5 = ((FPProgressImageView) finder.internalFindViewById(R.id.jkivHead5));
        // The frame fields are offset by one from the ids: slotFrame1 is flHead2 through
        // slotFrame4 as flHead5, so no frame field is looked up for head 1.
        slotFrame1 = ((FrameLayout) finder.internalFindViewById(R.id.flHead2));
        slotFrame2 = ((FrameLayout) finder.internalFindViewById(R.id.flHead3));
        slotFrame3 = ((FrameLayout) finder.internalFindViewById(R.id.flHead4));
        slotFrame4 = ((FrameLayout) finder.internalFindViewById(R.id.flHead5));
        faceLayout = ((LinearLayout) finder.internalFindViewById(R.id.llCaptureHeadList));
        nameInput = ((EditText) finder.internalFindViewById(R.id.jketName));
        tabTitle1 = ((TextView) finder.internalFindViewById(R.id.tvDetail));
        tabIndicator1 = ((TextView) finder.internalFindViewById(R.id.vDetail));
        tabTitle2 = ((TextView) finder.internalFindViewById(R.id.tvConcern));
        tabIndicator2 = ((TextView) finder.internalFindViewById(R.id.vConcern));
        remarkCount = ((TextView) finder.internalFindViewById(R.id.tvCount));
        imageGrid = ((JKGridView) finder.internalFindViewById(R.id.gridView));
        basicInfoLayout = ((LinearLayout) finder.internalFindViewById(R.id.llDetail));
        headerLayout = ((LinearLayout) finder.internalFindViewById(R.id.llSelector));
        scrollRoot = ((ScrollView) finder.internalFindViewById(R.id.scrollView));
        hobbyTags = ((TagContainerLayout) finder.internalFindViewById(R.id.tlContainer));
        // These five views are kept only as locals because their sole use is receiving a click
        // handler.
        View view_rlTitle = finder.internalFindViewById(R.id.rlTitle);
        View view_tvRegister = finder.internalFindViewById(R.id.tvRegister);
        View view_rlDetail = finder.internalFindViewById(R.id.rlDetail);
        View view_rlConcern = finder.internalFindViewById(R.id.rlConcern);
        View view_vlStore = finder.internalFindViewById(R.id.vlStore);
        // Each listener is attached only when its view exists, so a layout lacking an id silently
        // loses that action instead of crashing.
        if (clerkLayout != null) {
            clerkLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FPAddVipExtraActivity_.this.openClerkList();
                }

            }
            );
        }
        if (view_rlTitle!= null) {
            view_rlTitle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FPAddVipExtraActivity_.this.handleBack();
                }

            }
            );
        }
        if (view_tvRegister!= null) {
            view_tvRegister.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FPAddVipExtraActivity_.this.submitRegistration();
                }

            }
            );
        }
        if (faceSlot1 != null) {
            faceSlot1.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FPAddVipExtraActivity_.this.onFaceSlot1Click();
                }

            }
            );
        }
        if (faceSlot2 != null) {
            faceSlot2.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FPAddVipExtraActivity_.this.onFaceSlot2Click();
                }

            }
            );
        }
        if (faceSlot3 != null) {
            faceSlot3.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FPAddVipExtraActivity_.this.onFaceSlot3Click();
                }

            }
            );
        }
        if (faceSlot4 != null) {
            faceSlot4.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FPAddVipExtraActivity_.this.onFaceSlot4Click();
                }

            }
            );
        }
        if (faceSlot5 != null) {
            faceSlot5.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FPAddVipExtraActivity_.this.onFaceSlot5Click();
                }

            }
            );
        }
        if (view_rlDetail!= null) {
            view_rlDetail.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FPAddVipExtraActivity_.this.showBasicTab();
                }

            }
            );
        }
        if (view_rlConcern!= null) {
            view_rlConcern.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FPAddVipExtraActivity_.this.showFaceTab();
                }

            }
            );
        }
        if (typeLayout != null) {
            typeLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FPAddVipExtraActivity_.this.loadVipTypes();
                }

            }
            );
        }
        if (view_vlStore!= null) {
            view_vlStore.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FPAddVipExtraActivity_.this.openStoreList();
                }

            }
            );
        }
        // Called last so initViews can rely on every field and click handler already being in
        // place.
        initViews();
    }

    /**
     * Unchecked cast: the caller's target type decides T, so a view of the wrong class fails with
     * ClassCastException at the assignment, not here.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass sees every result first; request codes not listed below are ignored by
        // this switch.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case  5:
                onPictureSourceResult(resultCode, data);
                break;
            case  6:
                onVipTypeResult(resultCode, data);
                break;
            case  7:
                onStoreResult(resultCode, data);
                break;
            case  8:
                onClerkResult(resultCode, data);
                break;
            case  9:
                onHobbyResult(resultCode, data);
                break;
            case  10:
                onCaptureListResult(resultCode, data);
                break;
            case  11:
                onFaceCaptureResult(resultCode, data);
                break;
            case  12:
                onImageTagResult(resultCode, data);
                break;
            case  2:
                onImageTagSaved(resultCode, data);
                break;
            case  1:
                onHobbyTagEdited(resultCode, data);
                break;
        }
    }

}
