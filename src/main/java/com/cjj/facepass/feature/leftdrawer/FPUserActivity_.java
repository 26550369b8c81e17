/*
 * Binds the profile screen's views and clicks and routes the photo-picking result. onCreate sets
 * the layout last, which fires onViewChanged. That method assigns the head view, name field and
 * modify label, attaches the edit/save, exit, change-password and head-photo handlers to whichever
 * views exist, then calls loadUserInfo. onActivityResult forwards only request code 2 to
 * onPictureChosen.
 */
package com.cjj.facepass.feature.leftdrawer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.dalbeto.control.JKImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPUserActivity_ extends FPUserActivity
        implements HasViews, OnViewChangedListener {
    /**
     * Collects the listeners registered during onCreate and fires them on each setContentView.
     */
    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    private void injectAnnotations(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        headView = (JKImageView) finder.internalFindViewById(R.id.jkivHeadView);
        nameEdit = (EditText) finder.internalFindViewById(R.id.etName);
        modifyLabel = (TextView) finder.internalFindViewById(R.id.tvModify);
        // The title bar and password row are used only for their click handlers.
        View imageView = finder.internalFindViewById(R.id.rlTitle);
        View linearLayout = finder.internalFindViewById(R.id.llPassword);
        if (modifyLabel != null) {
            modifyLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FPUserActivity_.this.onEditOrSave();
                }
            });
        }
        if (imageView != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FPUserActivity_.this.confirmExit();
                }
            });
        }
        if (linearLayout != null) {
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FPUserActivity_.this.openChangePassword();
                }
            });
        }
        if (headView != null) {
            headView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FPUserActivity_.this.onHeadClicked();
                }
            });
        }
        // Runs after the lookups because it writes into the name field and head view.
        loadUserInfo();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 2 is the request code used when the photo source dialog is started; other results
        // go only to the superclass.
        if (requestCode == 2) {
            onPictureChosen(resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is swapped in so injectAnnotations registers on it, then the
        // previous one is restored; setContentView then triggers the binding.
        OnViewChangedNotifier previousContext = OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
        injectAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousContext);
        setContentView(R.layout.facepass_mycardactivity);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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
}
