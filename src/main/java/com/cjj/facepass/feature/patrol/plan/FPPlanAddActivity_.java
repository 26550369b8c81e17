/*
 * Subclass of FPPlanAddActivity that injects the "PlanData" extra, binds the layout's views to the
 * parent's fields, wires every click to a parent method and routes picker results. In onCreate it
 * makes its own notifier current, registers itself as listener, reads extras and runs the parent
 * onCreate, then restores the previous notifier. The later setContentView fires the notifier,
 * which calls onViewChanged; that binds views, sets listeners and finally calls afterViews.
 * onActivityResult maps request codes 1 to 3 onto the device, date and person handlers.
 */
package com.cjj.facepass.feature.patrol.plan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.control.FlexBoxLayout;
import com.dalbeto.control.JKEditText;
import com.dalbeto.control.JKImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPPlanAddActivity_ extends FPPlanAddActivity implements HasViews, OnViewChangedListener {

    /**
     * Notifier fired by each setContentView override; because this activity registers itself on
     * it, firing it runs onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is made current so that registerOnViewChangedListener in init_ attaches
        // this activity to it; the previous notifier is restored after the parent onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before the parent onCreate, so planData is already set when afterViews later reads
        // it.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout triggers onViewChanged and then afterViews, so the form is set up
        // once for each onCreate.
        setContentView(R.layout.facepass_addplan_activity);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        injectExtras_();
    }

    private void injectExtras_() {
        final Bundle args_ = getIntent().getExtras();
        // Without a "PlanData" extra, planData keeps its field initializer, which afterViews and
        // submit treat as add mode.
        if (args_!= null) {
            if (args_.containsKey("PlanData")) {
                this.planData = args_.getString("PlanData");
            }
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Plain lookup used by onViewChanged for each view id.
        return findViewById(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the content is set, so fields are rebound whichever form of
        // setContentView is used.
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Only refreshes planData from the new intent; the form is not rebuilt here.
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 1, 2 and 3 match REQUEST_DEVICE, REQUEST_DATE and REQUEST_PERSON in the parent,
        // and each handler checks RESULT_OK itself. Other codes are ignored.
        switch (requestCode) {
            case 1:
                onDeviceResult(resultCode, data);
                break;

            case 2:
                onDateResult(resultCode, data);
                break;

            case 3:
                onPersonResult(resultCode, data);
                break;

            default:
                break;
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fills the parent's fields by id; an id missing from the layout leaves its field null,
        // and the listener wiring below skips null views.
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        jketName = ((JKEditText) hasViews.internalFindViewById(R.id.jketName));
        tvDeviceNum = ((TextView) hasViews.internalFindViewById(R.id.tvDeviceNum));
        tvDate = ((TextView) hasViews.internalFindViewById(R.id.tvDate));
        tvPerson = ((TextView) hasViews.internalFindViewById(R.id.tvPerson));
        tvSubmit = ((TextView) hasViews.internalFindViewById(R.id.tvSubmit));
        vlDevice = ((RelativeLayout) hasViews.internalFindViewById(R.id.vlDevice));
        llAddTime = ((LinearLayout) hasViews.internalFindViewById(R.id.llAddTime));
        rlDate = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlDate));
        rlPerson = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlPerson));
        fbLayout = ((FlexBoxLayout) hasViews.internalFindViewById(R.id.fbLayout));
        tvMon = ((TextView) hasViews.internalFindViewById(R.id.tvMon));
        tvTues = ((TextView) hasViews.internalFindViewById(R.id.tvTues));
        tvWed = ((TextView) hasViews.internalFindViewById(R.id.tvWed));
        tvThurs = ((TextView) hasViews.internalFindViewById(R.id.tvThurs));
        tvFri = ((TextView) hasViews.internalFindViewById(R.id.tvFri));
        tvSat = ((TextView) hasViews.internalFindViewById(R.id.tvSat));
        tvSun = ((TextView) hasViews.internalFindViewById(R.id.tvSun));
        jkivDelete = ((JKImageView) hasViews.internalFindViewById(R.id.jkivDelete));



        // The title bar and the weekday row containers are only needed for click handling, so they
        // are kept in locals instead of fields.
        View view_rlTitle = hasViews.internalFindViewById(R.id.rlTitle);
        View view_llMon = hasViews.internalFindViewById(R.id.llMon);
        View view_llTues = hasViews.internalFindViewById(R.id.llTues);
        View view_llWed = hasViews.internalFindViewById(R.id.llWed);
        View view_llThurs = hasViews.internalFindViewById(R.id.llThurs);
        View view_llFri = hasViews.internalFindViewById(R.id.llFri);
        View view_llSat = hasViews.internalFindViewById(R.id.llSat);
        View view_llSun = hasViews.internalFindViewById(R.id.llSun);

        if (view_rlTitle!= null) {
            view_rlTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPPlanAddActivity_.this.goBack();
                }
            });
        }

        // Tapping anywhere in a day's row container toggles that day, not just tapping its label.
        if (view_llMon!= null) {
            view_llMon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPPlanAddActivity_.this.toggleMonday();
                }
            });
        }

        if (view_llTues!= null) {
            view_llTues.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPPlanAddActivity_.this.toggleTuesday();
                }
            });
        }

        if (view_llWed!= null) {
            view_llWed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPPlanAddActivity_.this.toggleWednesday();
                }
            });
        }

        if (view_llThurs!= null) {
            view_llThurs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPPlanAddActivity_.this.toggleThursday();
                }
            });
        }

        if (view_llFri!= null) {
            view_llFri.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPPlanAddActivity_.this.toggleFriday();
                }
            });
        }

        if (view_llSat!= null) {
            view_llSat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPPlanAddActivity_.this.toggleSaturday();
                }
            });
        }

        if (view_llSun!= null) {
            view_llSun.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPPlanAddActivity_.this.toggleSunday();
                }
            });
        }

        // The device, date and person rows each open a picker whose result returns through
        // onActivityResult.
        if (vlDevice!= null) {
            vlDevice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPPlanAddActivity_.this.selectDevice();
                }
            });
        }

        if (rlDate!= null) {
            rlDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPPlanAddActivity_.this.selectDate();
                }
            });
        }

        if (rlPerson!= null) {
            rlPerson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPPlanAddActivity_.this.selectPerson();
                }
            });
        }

        // Adding a time goes through addPatrolTime, which enforces the limit of 10 before the
        // picker opens.
        if (llAddTime!= null) {
            llAddTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPPlanAddActivity_.this.addPatrolTime();
                }
            });
        }

        // The delete button is shown only in edit mode, so this path always has a parsed plan to
        // delete.
        if (jkivDelete!= null) {
            jkivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPPlanAddActivity_.this.deletePlan();
                }
            });
        }

        // Submit validates the form and sends either an insert or an update depending on planData.
        if (tvSubmit!= null) {
            tvSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPPlanAddActivity_.this.submit();
                }
            });
        }

        // Called last, because afterViews writes to the bound views and needs every field assigned
        // first.
        afterViews();
    }

}
