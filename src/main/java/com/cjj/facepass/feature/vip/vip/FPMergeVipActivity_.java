/*
 * Extends FPMergeVipActivity by copying the VipId and FaceList extras into its fields, inflating
 * the facepass_mergevipactivity layout, binding its many views by id and connecting click
 * listeners to the parent's actions. It also routes activity results by request code to the
 * parent's handlers. Extras are read in init before super.onCreate, the views are bound when
 * setContentView fires the view-changed notifier, and initView runs last, inside onViewChanged.
 */
package com.cjj.facepass.feature.vip.vip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import co.lujun.androidtagview.TagContainerLayout;

import com.cjj.facepass.R;
import com.cjj.facepass.control.FPProgressImageView;
import com.dalbeto.control.JKGridView;
import com.dalbeto.control.JKImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPMergeVipActivity_ extends FPMergeVipActivity implements HasViews, OnViewChangedListener {
    /**
     * Holds the OnViewChangedListener registered in init and calls it back whenever a
     * setContentView overload notifies.
     */
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();
    
    /**
     * Reads only the VipId and FaceList extras. Each field keeps its previous value when its key
     * is missing or the intent has no extras. It is called from init and again from setIntent.
     */
    private void setupImageGrid() {
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("VipId")) {
                this.initialVipId = extras.getString("VipId");
            }

            if (extras.containsKey("FaceList")) {
                this.faceStarJson = extras.getString("FaceList");
            }

        }
    }

    private void init(Bundle savedInstanceState) {
        // Registers on whichever notifier is current, which onCreate has just set to viewHelper.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.setupImageGrid();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All parent view fields are assigned first, so every listener and the initView call below
        // can rely on them.
        this.note1Remarks = (TextView) hasViews.internalFindViewById(R.id.tvNote1);
        this.note1Nickname = (TextView) hasViews.internalFindViewById(R.id.tvClerkName1);
        this.note1Time = (TextView) hasViews.internalFindViewById(R.id.tvTime1);
        this.note2Remarks = (TextView) hasViews.internalFindViewById(R.id.tvNote2);
        this.note2Nickname = (TextView) hasViews.internalFindViewById(R.id.tvClerkName2);
        this.note2Time = (TextView) hasViews.internalFindViewById(R.id.tvTime2);
        this.visitHistoryView = (TextView) hasViews.internalFindViewById(R.id.tvVisit);
        this.vipCountView = (TextView) hasViews.internalFindViewById(R.id.tvVisitCount);
        this.areaView = (TextView) hasViews.internalFindViewById(R.id.tvStore);
        this.editAreaIcon = (ImageView) hasViews.internalFindViewById(R.id.ivStore);
        this.clerkNameView = (TextView) hasViews.internalFindViewById(R.id.tvBinding);
        this.editClerkIcon = (ImageView) hasViews.internalFindViewById(R.id.ivBinding);
        this.clerkRow = (LinearLayout) hasViews.internalFindViewById(R.id.llBinding);
        this.clerkLabel = (TextView) hasViews.internalFindViewById(R.id.bindingLine);
        this.memberBadge = (TextView) hasViews.internalFindViewById(R.id.tvDelete);
        this.personTypeView = (TextView) hasViews.internalFindViewById(R.id.tvTypeName);
        this.editTypeIcon = (ImageView) hasViews.internalFindViewById(R.id.ivTypeName);
        this.cardNoInput = (EditText) hasViews.internalFindViewById(R.id.jketCard);
        this.avatarEditView = (JKImageView) hasViews.internalFindViewById(R.id.jkivSubmit);
        this.homeAddressInput = (EditText) hasViews.internalFindViewById(R.id.jketAddress);
        this.phoneInput = (EditText) hasViews.internalFindViewById(R.id.jketPhone);
        this.managerInput = (EditText) hasViews.internalFindViewById(R.id.jketManager);
        // The five head photo views each get their own click handler further down.
        this.headPhoto1 = (FPProgressImageView) hasViews.internalFindViewById(R.id.jkivHead1);
        this.headPhoto2 = (FPProgressImageView) hasViews.internalFindViewById(R.id.jkivHead2);
        this.headPhoto3 = (FPProgressImageView) hasViews.internalFindViewById(R.id.jkivHead3);
        this.headPhoto4 = (FPProgressImageView) hasViews.internalFindViewById(R.id.jkivHead4);
        this.headPhoto5 = (FPProgressImageView) hasViews.internalFindViewById(R.id.jkivHead5);
        // Ids jkivHead6 to jkivHead10 go to starPhoto1 to starPhoto5; unlike the head photos,
        // these get no click listener here.
        this.starPhoto1 = (FPProgressImageView) hasViews.internalFindViewById(R.id.jkivHead6);
        this.starPhoto2 = (FPProgressImageView) hasViews.internalFindViewById(R.id.jkivHead7);
        this.starPhoto3 = (FPProgressImageView) hasViews.internalFindViewById(R.id.jkivHead8);
        this.starPhoto4 = (FPProgressImageView) hasViews.internalFindViewById(R.id.jkivHead9);
        this.starPhoto5 = (FPProgressImageView) hasViews.internalFindViewById(R.id.jkivHead10);
        this.avatarView = (JKImageView) hasViews.internalFindViewById(R.id.jkivEdit);
        this.nameInput = (EditText) hasViews.internalFindViewById(R.id.etVIP);
        this.infoTabTitle = (TextView) hasViews.internalFindViewById(R.id.tvDetail);
        this.infoTabIndicator = (TextView) hasViews.internalFindViewById(R.id.vDetail);
        this.tagTabTitle = (TextView) hasViews.internalFindViewById(R.id.tvConcern);
        this.tagTabIndicator = (TextView) hasViews.internalFindViewById(R.id.vConcern);
        this.imageGrid = (JKGridView) hasViews.internalFindViewById(R.id.gridView);
        this.infoContainer = (LinearLayout) hasViews.internalFindViewById(R.id.llDetail);
        this.infoScroll = (ScrollView) hasViews.internalFindViewById(R.id.scrollView);
        this.hobbyTags = (TagContainerLayout) hasViews.internalFindViewById(R.id.tlContainer);
        // These six views are used only to attach click listeners and are not stored in fields.
        View moreView = hasViews.internalFindViewById(R.id.tvMore);
        View storeRow = hasViews.internalFindViewById(R.id.llStore);
        View vipTypeRow = hasViews.internalFindViewById(R.id.llVipType);
        View detailTab = hasViews.internalFindViewById(R.id.rlDetail);
        View concernTab = hasViews.internalFindViewById(R.id.rlConcern);
        View titleBar = hasViews.internalFindViewById(R.id.rlTitle);
        // Every listener is attached only when its view exists in the layout, so a missing id
        // leaves that action unreachable instead of throwing. memberBadge, bound to id tvDelete,
        // calls toggleStatus.
        if (this.memberBadge != null) {
            this.memberBadge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPMergeVipActivity_.this.toggleStatus();
                }
            });
        }

        if (moreView != null) {
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPMergeVipActivity_.this.openNoteList();
                }
            });
        }

        // The whole clerk row, not just its icon, opens the clerk list.
        if (this.clerkRow != null) {
            this.clerkRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPMergeVipActivity_.this.openClerkList();
                }
            });
        }

        if (storeRow != null) {
            storeRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPMergeVipActivity_.this.openStorePicker();
                }
            });
        }

        // The VIP type row calls loadVipTypes directly when tapped.
        if (vipTypeRow != null) {
            vipTypeRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPMergeVipActivity_.this.loadVipTypes();
                }
            });
        }

        // avatarView (id jkivEdit) toggles edit mode, while avatarEditView (id jkivSubmit) further
        // down calls onSaveClick.
        if (this.avatarView != null) {
            this.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPMergeVipActivity_.this.toggleEditMode();
                }
            });
        }

        // headPhoto1 to headPhoto5 each call a separate numbered handler instead of sharing one
        // with a position argument.
        if (this.headPhoto1 != null) {
            this.headPhoto1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPMergeVipActivity_.this.onHeadPhoto1Click();
                }
            });
        }

        if (this.headPhoto2 != null) {
            this.headPhoto2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPMergeVipActivity_.this.onHeadPhoto2Click();
                }
            });
        }

        if (this.headPhoto3 != null) {
            this.headPhoto3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPMergeVipActivity_.this.onHeadPhoto3Click();
                }
            });
        }

        if (this.headPhoto4 != null) {
            this.headPhoto4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPMergeVipActivity_.this.onHeadPhoto4Click();
                }
            });
        }

        if (this.headPhoto5 != null) {
            this.headPhoto5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPMergeVipActivity_.this.onHeadPhoto5Click();
                }
            });
        }

        // The detail and concern tabs switch between showInfoTab and showTagTab.
        if (detailTab != null) {
            detailTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPMergeVipActivity_.this.showInfoTab();
                }
            });
        }

        if (concernTab != null) {
            concernTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPMergeVipActivity_.this.showTagTab();
                }
            });
        }

        if (this.avatarEditView != null) {
            this.avatarEditView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPMergeVipActivity_.this.onSaveClick();
                }
            });
        }

        // Tapping the title bar calls confirmExit.
        if (titleBar != null) {
            titleBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPMergeVipActivity_.this.confirmExit();
                }
            });
        }

        // initView runs last, after every field and listener is in place.
        this.initView();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return this.findViewById(id);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first. The request code then picks exactly one handler and passes resultCode
        // and data on unchanged, e.g. a result for request 4 goes to onImageTagResult. Codes
        // outside 1 to 10 reach the default branch and are ignored here.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Going by the handler names, codes 1 to 4 carry tag results, 5 and 10 photo picks, 6
            // to 8 the type, store and clerk pickers, and 9 a saved note.
            case 1:
                this.onTagDelayedRefresh(resultCode, data);
                break;
            case 2:
                this.onImageTagEdited(resultCode, data);
                break;
            case 3:
                this.onTextTagResult(resultCode, data);
                break;
            case 4:
                this.onImageTagResult(resultCode, data);
                break;
            case 5:
                this.onPhotoPicked(resultCode, data);
                break;
            case 6:
                this.onVipTypePicked(resultCode, data);
                break;
            case 7:
                this.onStorePicked(resultCode, data);
                break;
            case 8:
                this.onClerkPicked(resultCode, data);
                break;
            case 9:
                this.onNoteSaved(resultCode, data);
                break;
            case 10:
                this.onCapturePicked(resultCode, data);
                break;
            default:
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // viewHelper must be the current notifier while init registers this listener. The previous
        // notifier is restored after super.onCreate, and only then does setContentView fire the
        // binding.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewHelper);
        this.init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        this.setContentView(R.layout.facepass_mergevipactivity);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each of the three overloads notifies after the content is set, so any of them triggers
        // onViewChanged, which binds every field again and reattaches the listeners.
        super.setContentView(layoutResID);
        this.viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A new intent refreshes only initialVipId and faceStarJson; views and initView are not
        // run again.
        super.setIntent(newIntent);
        this.setupImageGrid();
    }
}
