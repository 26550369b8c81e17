/*
 * Supplies the view binding and click wiring for FPReportFragment through the androidannotations
 * HasViews and OnViewChangedListener hooks. onCreate registers this instance on its own notifier,
 * and onCreateView inflates R.layout.facepass_mainmerge when the base returns null. onViewCreated
 * then fires the notifier, so onViewChanged looks up each view, attaches click listeners that call
 * the base's select and open methods, and finally runs refreshInfo. onDestroyView sets every bound
 * field back to null, and the base's null checks depend on this. Activity results are routed by
 * request code to the base's date or store handlers.
 */
package com.cjj.facepass.feature.report.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.control.WatermarkFrameLayout;
import com.dalbeto.control.JKImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPReportFragment_
    extends FPReportFragment
    implements HasViews, OnViewChangedListener
{


    private View rootView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Swaps in this instance's notifier while init_ registers the listener, then restores the
     * previous one. This makes the registration land on onViewChangedNotifier_ and not on
     * whichever notifier was current before.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * rootView_ is kept for internalFindViewById. The base's view would be used if it ever
     * returned one.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView_ == null) {
            rootView_ = inflater.inflate(R.layout.facepass_mainmerge, container, false);
        }
        return rootView_;
    }

    /**
     * Notifying after the base's onViewCreated means onViewChanged runs once per view creation,
     * with rootView_ already set.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    /**
     * Clears every bound reference so nothing keeps the destroyed view alive. Base methods that
     * test these fields then skip their view work.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView_ = null;
        watermarkLayout = null;
        locationView = null;
        dateView = null;
        pushImage = null;
        totalButton = null;
        detailButton = null;
        analysisButton = null;
        topButton = null;
    }

    /**
     * Code 3 equals the base's dateRequestCode and 2 equals its cascadeRequestCode. Any other code
     * is ignored, and the base call always runs first.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 3 :
                handleDateResult(resultCode, data);
                break;
            case 2 :
                handleStoreResult(resultCode, data);
                break;
            default :
                break;
        }
    }

    /**
     * A lookup returns null when the layout lacks the id, so each listener is attached only if its
     * view exists. The location area and the date row have no fields because they only open the
     * pickers. refreshInfo runs last because it needs dateView and pushImage already bound.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        // framePanel is both the watermark layout and the container that the base adds the tab
        // fragments into.
        watermarkLayout = ((WatermarkFrameLayout) hasViews.internalFindViewById(R.id.framePanel));
        locationView = ((TextView) hasViews.internalFindViewById(R.id.tvLocation));
        dateView = ((TextView) hasViews.internalFindViewById(R.id.tvDate));
        pushImage = ((JKImageView) hasViews.internalFindViewById(R.id.jkivPush));
        totalButton = ((LinearLayout) hasViews.internalFindViewById(R.id.llTotalReport));
        detailButton = ((LinearLayout) hasViews.internalFindViewById(R.id.llDetailReport));
        analysisButton = ((LinearLayout) hasViews.internalFindViewById(R.id.llAnalysisReport));
        topButton = ((LinearLayout) hasViews.internalFindViewById(R.id.llTopReport));
        View view_vllocation = hasViews.internalFindViewById(R.id.vlLocation);
        View view_rldate = hasViews.internalFindViewById(R.id.rlDate);
        {
            if (totalButton!= null) {
                totalButton.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FPReportFragment_.this.selectTotal();
                    }

                }
                );
            }
        }
        {
            if (detailButton!= null) {
                detailButton.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FPReportFragment_.this.selectDetail();
                    }

                }
                );
            }
        }
        {
            if (analysisButton!= null) {
                analysisButton.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FPReportFragment_.this.selectAnalysis();
                    }

                }
                );
            }
        }
        {
            if (topButton!= null) {
                topButton.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FPReportFragment_.this.selectTop();
                    }

                }
                );
            }
        }
        {
            if (pushImage!= null) {
                pushImage.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FPReportFragment_.this.onPushImageClick();
                    }

                }
                );
            }
        }
        {
            if (view_vllocation!= null) {
                view_vllocation.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FPReportFragment_.this.openCascade();
                    }

                }
                );
            }
        }
        {
            if (view_rldate!= null) {
                view_rldate.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FPReportFragment_.this.openDatePicker();
                    }

                }
                );
            }
        }
        refreshInfo();
    }

    /**
     * Returns null before inflation and after onDestroyView, because rootView_ is null at those
     * times. A view whose type does not match T fails with ClassCastException at the caller.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (rootView_ == null) {
            return null;
        }
        return ((T) rootView_.findViewById(id));
    }

}
