/*
 * Wires the zoom variant of the live-video dialog to the facepass_p2pdialog2 layout. onCreate
 * registers this activity with its own view notifier and copies DeviceID, DeviceName and ShowLine
 * from the intent into base-class fields. It then runs the base onCreate and sets the layout.
 * Setting content fires the notifier, whose onViewChanged looks up every view by id, attaches
 * click listeners to those found and ends with initView. resumeIfWaiting is overridden so the base
 * version runs one second later on the UI thread.
 */
package com.cjj.facepass.feature.mystore.device.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.control.LongClickButton;
import com.dalbeto.control.JKEditText;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPP2PDialogZoom_
        extends FPP2PDialogZoom
        implements HasViews, OnViewChangedListener {
    /**
     * Holds only the listeners registered while it was swapped in during onCreate, which is just
     * this activity. The setContentView overrides fire it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * All three setContentView forms notify, so any content change looks up every field again,
     * re-attaches the listeners and runs initView again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void injectState(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

    /**
     * A missing key leaves its field unchanged, and a null extras bundle changes nothing. DeviceID
     * goes to deviceIp, DeviceName to title and ShowLine to featureEnabled.
     */
    private void injectExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("DeviceID")) {
                deviceIp = extras.getString("DeviceID");
            }
            if (extras.containsKey("DeviceName")) {
                title = extras.getString("DeviceName");
            }
            if (extras.containsKey("ShowLine")) {
                featureEnabled = extras.getBoolean("ShowLine");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The global notifier is swapped so registration lands on this instance. Extras are read
        // before super.onCreate, so the base class already sees deviceIp, title and featureEnabled.
        // The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.facepass_p2pdialog2);
    }

    /**
     * An id absent from the layout leaves its field null rather than failing here. The casts below
     * throw if a view has a different type than its field.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        toggleImage = ((ImageView) hasViews.internalFindViewById(R.id.ivLive));
        layoutVideo = ((LinearLayout) hasViews.internalFindViewById(R.id.layoutVideo));
        closeButton = ((ImageView) hasViews.internalFindViewById(R.id.ivClose));
        titleText = ((TextView) hasViews.internalFindViewById(R.id.tvDeviceName));
        drawView = ((DrawLineCanvasViewZoom) hasViews.internalFindViewById(R.id.lineCanvasViewZoom));
        layoutZoomSettings = ((LinearLayout) hasViews.internalFindViewById(R.id.llOperate));
        layoutAdjust = ((LinearLayout) hasViews.internalFindViewById(R.id.llDrawLine));
        layoutDoorSetup = ((LinearLayout) hasViews.internalFindViewById(R.id.llInstall));
        layoutLineSetup = ((LinearLayout) hasViews.internalFindViewById(R.id.llAngle));
        layoutZoomSetup = ((LinearLayout) hasViews.internalFindViewById(R.id.llZoom));
        tabAdjustText = ((TextView) hasViews.internalFindViewById(R.id.vDrawLine));
        tabDoorText = ((TextView) hasViews.internalFindViewById(R.id.vInstall));
        tabLineText = ((TextView) hasViews.internalFindViewById(R.id.vAngle));
        tabZoomText = ((TextView) hasViews.internalFindViewById(R.id.vZoom));
        doorRow = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlInstall));
        horizontalRow = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlAngle));
        zoomRow = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlZoom));
        extraRow = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlDrawLine));
        layoutControls = ((LinearLayout) hasViews.internalFindViewById(R.id.llTabs));
        leftXEdit = ((JKEditText) hasViews.internalFindViewById(R.id.jketLeftX));
        leftYEdit = ((JKEditText) hasViews.internalFindViewById(R.id.jketLeftY));
        rightXEdit = ((EditText) hasViews.internalFindViewById(R.id.etRightX));
        rightYEdit = ((EditText) hasViews.internalFindViewById(R.id.etRightY));
        lineTypeGroup = ((RadioGroup) hasViews.internalFindViewById(R.id.rgType));
        radioHead = ((RadioButton) hasViews.internalFindViewById(R.id.rbHead));
        radioBody = ((RadioButton) hasViews.internalFindViewById(R.id.rbBody));
        radioClear = ((RadioButton) hasViews.internalFindViewById(R.id.rbNone));
        doorWidthEdit = ((EditText) hasViews.internalFindViewById(R.id.etDoorWidth));
        horizontalDistanceEdit = ((EditText) hasViews.internalFindViewById(R.id.etHorDistance));
        verticalDistanceEdit = ((EditText) hasViews.internalFindViewById(R.id.etVerDistance));
        // The six LongClickButton fields are only assigned here, and no listener is attached to
        // them in this method.
        btnDoorUp = ((LongClickButton) hasViews.internalFindViewById(R.id.ivAngleDown));
        btnDoorDown = ((LongClickButton) hasViews.internalFindViewById(R.id.ivAngleUp));
        btnHorizontalLeft = ((LongClickButton) hasViews.internalFindViewById(R.id.ivZoomDown));
        btnHorizontalRight = ((LongClickButton) hasViews.internalFindViewById(R.id.ivZoomUp));
        btnVerticalUp = ((LongClickButton) hasViews.internalFindViewById(R.id.ivFocusDown));
        btnVerticalDown = ((LongClickButton) hasViews.internalFindViewById(R.id.ivFocusUp));
        // The save and clean views are held in locals because they are used only to attach their
        // listeners.
        View saveButton = hasViews.internalFindViewById(R.id.btnSave);
        View cleanButton = hasViews.internalFindViewById(R.id.btnClean);

        // Each listener below is attached only when its view was found, so a layout lacking one of
        // these ids still opens. doorRow leads to showPreviewMode, and the horizontal, zoom and
        // draw-line rows lead to their own show methods.
        if (doorRow != null) {
            doorRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPreviewMode();
                }
            });
        }

        if (horizontalRow != null) {
            horizontalRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showHorizontalMode();
                }
            });
        }

        if (zoomRow != null) {
            zoomRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showZoomMode();
                }
            });
        }

        if (extraRow != null) {
            extraRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDrawMode();
                }
            });
        }

        if (saveButton != null) {
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveSettings();
                }
            });
        }

        if (cleanButton != null) {
            cleanButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmReset();
                }
            });
        }

        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestClose();
                }
            });
        }

        // A tap on the video area calls toggleVisibility, and a tap on the live image calls
        // toggleConnection.
        if (layoutVideo != null) {
            layoutVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleVisibility();
                }
            });
        }

        if (toggleImage != null) {
            toggleImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleConnection();
                }
            });
        }
        // initView runs last, after every field is assigned and every listener attached, and with
        // the intent extras already injected during onCreate.
        initView();
    }

    /**
     * Unchecked generic cast, so a wrong view type only fails at the explicit cast in
     * onViewChanged.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    /**
     * A new intent replaces the extras, and the three fields are re-read from it. initView is not
     * run again, so views and any work already started keep going.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras();
    }

    /**
     * The base resumeIfWaiting runs 1000 ms after this call, on the UI thread, whichever thread
     * made the call.
     */
    @Override
    void resumeIfWaiting() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FPP2PDialogZoom_.super.resumeIfWaiting();
            }
        }, 1000);
    }
}
