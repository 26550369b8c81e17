/*
 * This subclass of FPEditPhotoActivity reads the ImagePath extra, binds the layout views into the
 * parent's fields, wires their clicks and then calls initViews. onCreate swaps in its own
 * OnViewChangedNotifier, registers this activity and runs the parent's onCreate, then restores the
 * previous notifier before setting the layout. Each setContentView variant then notifies
 * bindingHelper, which calls onViewChanged. As a result, imagePath is already loaded when
 * initViews builds the drawing view.
 */
package com.cjj.facepass.feature.patrol.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cjj.facepass.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPEditPhotoActivity_
    extends FPEditPhotoActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier bindingHelper = new OnViewChangedNotifier();

    private void initFromBundle(Bundle savedInstanceState) {
        // This registers with whichever notifier is current. onCreate has just replaced it with
        // bindingHelper, so this activity listens on its own helper.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadIntentExtras();
    }

    private void loadIntentExtras() {
        Bundle extras_ = getIntent().getExtras();
        // Only a present ImagePath key overwrites imagePath, so a missing extra leaves the field
        // unchanged.
        if (extras_!= null) {
            if (extras_.containsKey("ImagePath")) {
                imagePath = extras_.getString("ImagePath");
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The fields bound here are the ones the parent's tool methods and initViews read. An id
        // missing from the layout leaves its field null.
        container = ((FrameLayout) hasViews.internalFindViewById(R.id.flContainer));
        title = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        sizeSeekBar = ((SeekBar) hasViews.internalFindViewById(R.id.seekbarSize));
        handWriteView = ((ImageView) hasViews.internalFindViewById(R.id.ivHandWrite));
        circleView = ((ImageView) hasViews.internalFindViewById(R.id.ivCircle));
        panTextView = ((ImageView) hasViews.internalFindViewById(R.id.ivPanText));
        colorList = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerview));
        View view_rlTitle = hasViews.internalFindViewById(R.id.rlTitle);
        View view_ivUndo = hasViews.internalFindViewById(R.id.ivUndo);
        View view_tvSubmit = hasViews.internalFindViewById(R.id.tvSubmit);
        // A click listener is attached only when its view exists in the layout. The title bar
        // closes the screen, and the undo view calls undo.
        if (view_rlTitle!= null) {
            view_rlTitle.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    FPEditPhotoActivity_.this.close();
                }

            });
        }
        if (view_ivUndo!= null) {
            view_ivUndo.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    FPEditPhotoActivity_.this.undo();
                }

            });
        }
        if (view_tvSubmit!= null) {
            view_tvSubmit.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    FPEditPhotoActivity_.this.redo();
                }

            });
        }
        // The three tool icons both receive these clicks and are the views that selectTool
        // toggles.
        if (handWriteView!= null) {
            handWriteView.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    FPEditPhotoActivity_.this.selectBrush();
                }

            });
        }
        if (circleView!= null) {
            circleView.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    FPEditPhotoActivity_.this.selectCircle();
                }

            });
        }
        if (panTextView!= null) {
            panTextView.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    FPEditPhotoActivity_.this.selectText();
                }

            });
        }
        // initViews runs last, after every field it reads is bound.
        initViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int i) {
        return findViewById(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The helper is swapped in before registration. The parent's onCreate, which requests no
        // title, runs before any content view exists. The old notifier is restored before
        // setContentView triggers binding.
        OnViewChangedNotifier previousBindingHelper = OnViewChangedNotifier.replaceNotifier(bindingHelper);
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousBindingHelper);
        setContentView(R.layout.facepass_edit_photo_activity);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        bindingHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        bindingHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        bindingHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        // This keeps the extras in step with a replacement intent.
        super.setIntent(newIntent);
        loadIntentExtras();
    }

}
