/*
 * Connects the VIP-editing screen to FPModifyVipActivity through the AndroidAnnotations view API.
 * onCreate stores the VipId extra in extraVipId before the base onCreate runs, then sets the
 * layout. Each content-view change triggers onViewChanged, which looks up the note, visit, store,
 * clerk, type, contact, photo and tab views into inherited fields. It then attaches click handlers
 * that call base methods and ends with initData. onActivityResult sends request codes 1 to 10 to
 * ten separate base-class handlers. All state lives in the base class.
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

import co.lujun.androidtagview.TagContainerLayout;

import com.cjj.facepass.R;
import com.cjj.facepass.control.FPProgressImageView;
import com.dalbeto.control.JKGridView;
import com.dalbeto.control.JKImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPModifyVipActivity_ extends FPModifyVipActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier; the setContentView overloads call notifyViewChanged on it.
     */
    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this instance's notifier so the registration in initAnnotations attaches to it,
        // keeping the previous one to restore.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        // Runs before super.onCreate, so extraVipId is set when the base onCreate executes.
        initAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the earlier notifier so unrelated registrations do not reach this activity.
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        setContentView(R.layout.facepass_modifyvipactivity);
    }

    private void initAnnotations(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        setupImageTagGrid();
    }

    /**
     * Copies the VipId extra into extraVipId and touches nothing else. With no extras or no key,
     * the field keeps its value.
     */
    private void setupImageTagGrid() {
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("VipId")) {
                this.extraVipId = extras.getString("VipId");
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so view lookup, listener setup and initData all repeat on each
        // content change.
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
        // Re-reads the extras for the new intent; an absent VipId keeps the earlier extraVipId.
        setupImageTagGrid();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups yield null for ids absent from the layout; handlers below are attached only to
        // non-null views.
        this.note1Remark = (TextView) hasViews.internalFindViewById(R.id.tvNote1);
        this.note1Nickname = (TextView) hasViews.internalFindViewById(R.id.tvClerkName1);
        this.note1Time = (TextView) hasViews.internalFindViewById(R.id.tvTime1);
        this.note2Remark = (TextView) hasViews.internalFindViewById(R.id.tvNote2);
        this.note2Nickname = (TextView) hasViews.internalFindViewById(R.id.tvClerkName2);
        this.note2Time = (TextView) hasViews.internalFindViewById(R.id.tvTime2);
        this.visitHistoryText = (TextView) hasViews.internalFindViewById(R.id.tvVisit);
        this.countText = (TextView) hasViews.internalFindViewById(R.id.tvVisitCount);
        this.areaText = (TextView) hasViews.internalFindViewById(R.id.tvStore);
        this.areaEditIcon = (ImageView) hasViews.internalFindViewById(R.id.ivStore);
        this.clerkNameText = (TextView) hasViews.internalFindViewById(R.id.tvBinding);
        this.clerkEditIcon = (ImageView) hasViews.internalFindViewById(R.id.ivBinding);
        this.clerkRow = (LinearLayout) hasViews.internalFindViewById(R.id.llBinding);
        this.clerkLabel = (TextView) hasViews.internalFindViewById(R.id.bindingLine);
        this.statusBadge = (TextView) hasViews.internalFindViewById(R.id.tvDelete);
        this.personTypeText = (TextView) hasViews.internalFindViewById(R.id.tvTypeName);
        this.typeEditIcon = (ImageView) hasViews.internalFindViewById(R.id.ivTypeName);
        this.cardNoInput = (EditText) hasViews.internalFindViewById(R.id.jketCard);
        this.avatarEditView = (JKImageView) hasViews.internalFindViewById(R.id.jkivSubmit);
        this.homeAddressInput = (EditText) hasViews.internalFindViewById(R.id.jketAddress);
        this.phoneInput = (EditText) hasViews.internalFindViewById(R.id.jketPhone);
        this.managerInput = (EditText) hasViews.internalFindViewById(R.id.jketManager);
        this.facePhoto1 = (FPProgressImageView) hasViews.internalFindViewById(R.id.jkivHead1);
        this.facePhoto2 = (FPProgressImageView) hasViews.internalFindViewById(R.id.jkivHead2);
        this.facePhoto3 = (FPProgressImageView) hasViews.internalFindViewById(R.id.jkivHead3);
        this.facePhoto4 = (FPProgressImageView) hasViews.internalFindViewById(R.id.jkivHead4);
        this.facePhoto5 = (FPProgressImageView) hasViews.internalFindViewById(R.id.jkivHead5);
        // cardFrame1 to cardFrame4 are bound to flHead2 through flHead5; flHead1 has no field.
        this.cardFrame1 = (FrameLayout) hasViews.internalFindViewById(R.id.flHead2);
        this.cardFrame2 = (FrameLayout) hasViews.internalFindViewById(R.id.flHead3);
        this.cardFrame3 = (FrameLayout) hasViews.internalFindViewById(R.id.flHead4);
        this.cardFrame4 = (FrameLayout) hasViews.internalFindViewById(R.id.flHead5);
        this.photoContainer = (LinearLayout) hasViews.internalFindViewById(R.id.llCaptureHeadList);
        this.avatarView = (JKImageView) hasViews.internalFindViewById(R.id.jkivEdit);
        this.nameInput = (EditText) hasViews.internalFindViewById(R.id.etVIP);
        this.basicTabText = (TextView) hasViews.internalFindViewById(R.id.tvDetail);
        // basicTabLine and tagTabLine are held as TextView, so the views behind vDetail and
        // vConcern must be TextView or a subclass, or the cast fails.
        this.basicTabLine = (TextView) hasViews.internalFindViewById(R.id.vDetail);
        this.tagTabText = (TextView) hasViews.internalFindViewById(R.id.tvConcern);
        this.tagTabLine = (TextView) hasViews.internalFindViewById(R.id.vConcern);
        this.imageTagGrid = (JKGridView) hasViews.internalFindViewById(R.id.gridView);
        this.basicPanel = (LinearLayout) hasViews.internalFindViewById(R.id.llDetail);
        this.editScroll = (ScrollView) hasViews.internalFindViewById(R.id.scrollView);
        this.textTagLayout = (TagContainerLayout) hasViews.internalFindViewById(R.id.tlContainer);
        // These six views stay local because only their click handlers are needed.
        View moreView = hasViews.internalFindViewById(R.id.tvMore);
        View storeRow = hasViews.internalFindViewById(R.id.llStore);
        View typeRow = hasViews.internalFindViewById(R.id.llVipType);
        View basicTabView = hasViews.internalFindViewById(R.id.rlDetail);
        View tagTabView = hasViews.internalFindViewById(R.id.rlConcern);
        View titleView = hasViews.internalFindViewById(R.id.rlTitle);

        if (statusBadge != null) {
            statusBadge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleStatus();
                }
            });
        }
        if (moreView != null) {
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openNoteList();
                }
            });
        }
        if (clerkRow != null) {
            clerkRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openClerkList();
                }
            });
        }
        if (storeRow != null) {
            storeRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openStoreList();
                }
            });
        }
        if (typeRow != null) {
            typeRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The type row calls the base method typeEditIcon, which shares its name with
                    // the ImageView field bound above. Java keeps methods and fields in separate
                    // namespaces, so the two do not clash.
                    typeEditIcon();
                }
            });
        }
        if (avatarView != null) {
            avatarView.setOnClickListener(new View.OnClickListener() {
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
                    // Each face-photo click calls the cardFrame method with the same index; for
                    // example, facePhoto3 calls cardFrame3(). These are base methods, distinct
                    // from the cardFrame fields.
                    cardFrame1();
                }
            });
        }
        if (facePhoto2 != null) {
            facePhoto2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cardFrame2();
                }
            });
        }
        if (facePhoto3 != null) {
            facePhoto3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cardFrame3();
                }
            });
        }
        if (facePhoto4 != null) {
            facePhoto4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cardFrame4();
                }
            });
        }
        if (facePhoto5 != null) {
            facePhoto5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cardFrame5();
                }
            });
        }
        if (basicTabView != null) {
            basicTabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBasicTab();
                }
            });
        }
        if (tagTabView != null) {
            tagTabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTagTab();
                }
            });
        }
        // The view bound to jkivSubmit calls saveBtn, while the one bound to jkivEdit above calls
        // toggleEditMode; both are JKImageView.
        if (avatarEditView != null) {
            avatarEditView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveBtn();
                }
            });
        }
        if (titleView != null) {
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onExitRequested();
                }
            });
        }
        // initData runs last, after every field and handler is in place.
        initData();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to T; a mismatched view class fails at the explicit cast in
        // onViewChanged.
        return (T) findViewById(id);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After base handling, the request code selects one handler; for instance, code 6 goes to
        // onVipTypeSelected. Codes outside 1 to 10 fall to default and are ignored. resultCode and
        // data pass through unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                onTextTagSaved(resultCode, data);
                break;
            case 2:
                onImageTagSaved(resultCode, data);
                break;
            case 3:
                onTextTagResult(resultCode, data);
                break;
            case 4:
                onImageTagResult(resultCode, data);
                break;
            case 5:
                onPhotoChosen(resultCode, data);
                break;
            case 6:
                onVipTypeSelected(resultCode, data);
                break;
            case 7:
                onStoreSelected(resultCode, data);
                break;
            case 8:
                onClerkSelected(resultCode, data);
                break;
            case 9:
                onNoteResult(resultCode, data);
                break;
            case 10:
                onCaptureSelected(resultCode, data);
                break;
            default:
                break;
        }
    }
}
