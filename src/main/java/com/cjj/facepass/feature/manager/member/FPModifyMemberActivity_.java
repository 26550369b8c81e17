/*
 * Subclass that binds this screen's views and intent extras and wires its clicks to the base class
 * methods. During onCreate it reads the extras MemberData, ShopId and ShopName into the base
 * fields. It then sets the layout, which triggers onViewChanged to look up every view, attach the
 * click listeners and finally call loadMember. Because the extras are read before the layout is
 * set, loadMember always sees them.
 */
package com.cjj.facepass.feature.manager.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.dalbeto.control.JKImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPModifyMemberActivity_ extends FPModifyMemberActivity
    implements
        HasViews,
        OnViewChangedListener
    {

    /**
     * A notifier owned by this activity. init_ registers the activity with it as a listener, and
     * every setContentView variant fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Order matters here. The shared notifier is swapped for this one so that init_'s registration
     * lands in it, then the extras are injected, the base onCreate runs and the previous notifier
     * is restored. Only then is the layout set, which fires onViewChanged and, through it,
     * loadMember.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
        {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
         .replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.facepass_modifymemberactivity);
        }

    private void init_(Bundle savedInstanceState)
        {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        injectExtras_();
        }

    /**
     * A key that is absent leaves its field at null. For MemberData that means add mode, and for
     * ShopName it means a hidden store row.
     */
    private void injectExtras_()
        {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null)
            {
            if (extras_.containsKey("MemberData"))
                {
                memberData = extras_.getString("MemberData");
                }
            if (extras_.containsKey("ShopId"))
                {
                shopId = extras_.getString("ShopId");
                }
            if (extras_.containsKey("ShopName"))
                {
                shopName = extras_.getString("ShopName");
                }
            }
        }

    /**
     * Every setContentView overload notifies, so the views are looked up and the listeners
     * attached again whenever the content is replaced.
     */
    @Override
    public void setContentView(int layoutResID)
        {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
        }

    @Override
    public void setContentView(View view)
        {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
        }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params)
        {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
        }

    /**
     * A new intent only refreshes the extra-backed fields. The labels change only when
     * onViewChanged runs again.
     */
    @Override
    public void setIntent(Intent newIntent)
        {
        super.setIntent(newIntent);
        injectExtras_();
        }

    /**
     * Looks up each view field by id and attaches a click listener to each clickable view, each
     * guarded by a null check so that a layout lacking a view just skips its handler.
     */
    @Override
    public void onViewChanged(HasViews hasViews)
        {
        modi_jkimg = ((JKImageView)hasViews.internalFindViewById(R.id.modi_jkimg));
        tvTitle = ((TextView)hasViews.internalFindViewById(R.id.tvTitle));
        tvSubmit = ((TextView)hasViews.internalFindViewById(R.id.tvSubmit));
        tvAddSubmit = ((TextView)hasViews.internalFindViewById(R.id.tvAddSubmit));
        tvNickName = ((TextView)hasViews.internalFindViewById(R.id.tvNickName));
        tvStore = ((TextView)hasViews.internalFindViewById(R.id.tvStore));
        tvPhone = ((TextView)hasViews.internalFindViewById(R.id.tvPhone));
        tvType = ((TextView)hasViews.internalFindViewById(R.id.tvType));
        jkivDelete = ((JKImageView)hasViews.internalFindViewById(R.id.jkivDelete));
        jkivEdit = ((JKImageView)hasViews.internalFindViewById(R.id.jkivEdit));
        llStore = ((LinearLayout)hasViews.internalFindViewById(R.id.llStore));
        tvStoreLine = ((TextView)hasViews.internalFindViewById(R.id.tvStoreLine));
        llHeadImage = ((LinearLayout)hasViews.internalFindViewById(R.id.llHeadImage));
        vlName = ((LinearLayout)hasViews.internalFindViewById(R.id.vlName));
        llArea = ((LinearLayout)hasViews.internalFindViewById(R.id.llArea));
        vArea = ((TextView)hasViews.internalFindViewById(R.id.vArea));
        tvAreaName = ((TextView)hasViews.internalFindViewById(R.id.tvAreaName));
        etPhone = ((EditText)hasViews.internalFindViewById(R.id.etPhone));
        // The title bar and type row get click listeners but are not kept as fields.
        View view_rlTitle = hasViews.internalFindViewById(R.id.rlTitle);
        View view_llType = hasViews.internalFindViewById(R.id.llType);
        if (view_rlTitle != null)
            {
            view_rlTitle.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View view)
                    {
                    FPModifyMemberActivity_.this.goBack();
                    }
            });
            }
        if (jkivEdit != null)
            {
            jkivEdit.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View view)
                    {
                    FPModifyMemberActivity_.this.startEdit();
                    }
            });
            }
        if (llArea != null)
            {
            llArea.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View view)
                    {
                    FPModifyMemberActivity_.this.openAreaList();
                    }
            });
            }
        if (view_llType != null)
            {
            view_llType.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View view)
                    {
                    FPModifyMemberActivity_.this.chooseEmployeeType();
                    }
            });
            }
        if (llStore != null)
            {
            llStore.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View view)
                    {
                    FPModifyMemberActivity_.this.chooseStore();
                    }
            });
            }
        if (tvAddSubmit != null)
            {
            tvAddSubmit.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View view)
                    {
                    FPModifyMemberActivity_.this.addMember();
                    }
            });
            }
        if (tvSubmit != null)
            {
            tvSubmit.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View view)
                    {
                    FPModifyMemberActivity_.this.updateMember();
                    }
            });
            }
        if (jkivDelete != null)
            {
            jkivDelete.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View view)
                    {
                    FPModifyMemberActivity_.this.deleteMember();
                    }
            });
            }
        // Called last because loadMember writes to the views and relies on the listeners bound
        // above.
        loadMember();
        }

    /**
     * Delegates to Activity.findViewById, and the generic return type casts the result to whatever
     * view type the caller assigns it to.
     */
    @Override
    public <T extends View> T internalFindViewById(int id)
        {
        return findViewById(id);
        }
    }
