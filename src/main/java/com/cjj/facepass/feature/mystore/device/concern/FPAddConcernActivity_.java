/*
 * Subclass that builds the add-concern screen: it reads the "ShopID" extra, inflates the layout,
 * looks up the views and wires the title bar, head image and submit button to the parent's
 * handlers. onCreate swaps in its own notifier so that the view-changed notice from setContentView
 * reaches onViewChanged, which binds the views and attaches the name validator. Picker results
 * come back through onActivityResult and are routed by request code.
 */
package com.cjj.facepass.feature.mystore.device.concern;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.cjj.facepass.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPAddConcernActivity_
        extends FPAddConcernActivity
        implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // initBundle registers this activity with whichever notifier is current. So this helper
        // must be installed first, and the previous one restored after super.onCreate.
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        // Extras are read before super.onCreate, so shopId is already set when the parent's
        // onCreate runs.
        initBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
        // Called after the notifier is restored. The override below still notifies this instance's
        // own helper, which triggers onViewChanged.
        setContentView(R.layout.facepass_addgatewayactivity);
    }

    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Same value as the parent's selectRequestCode; other request codes are ignored.
            case 3:
                handleSelectResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    public void setIntent(Intent intent)
    {
        super.setIntent(intent);
        // Re-reads extras whenever a new intent is set, so a later "ShopID" replaces the current
        // one. A missing key leaves it unchanged.
        injectExtras();
    }

    private void injectExtras()
    {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("ShopID")) {
                shopId = extras_.getString("ShopID");
            }
        }
    }

    private void initBundle(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        titleView = hasViews.internalFindViewById(R.id.tvTitle);
        headImage = hasViews.internalFindViewById(R.id.jkivHead);
        nameEdit = hasViews.internalFindViewById(R.id.jketName);
        View view_rlTitle = hasViews.internalFindViewById(R.id.rlTitle);
        View view_tvSubmit = hasViews.internalFindViewById(R.id.tvSubmit);

        // A view absent from the layout comes back null and simply gets no click handler.
        if (view_rlTitle != null) {
            view_rlTitle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FPAddConcernActivity_.this.closeAndFinish();
                }
            });
        }
        if (headImage != null) {
            headImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FPAddConcernActivity_.this.onHeadClick();
                }
            });
        }
        if (view_tvSubmit != null) {
            view_tvSubmit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FPAddConcernActivity_.this.submitConcern();
                }
            });
        }
        bindNameValidator();
    }

    @Override
    public <T extends View> T internalFindViewById(int id)
    {
        // Unchecked cast whose target type comes from the assignment, so an id of the wrong view
        // type fails with a ClassCastException at that assignment.
        return ((T) findViewById(id));
    }

}
