/*
 * Subclass that binds the device picker layout to the fields and handlers of
 * FPPlanDeviceListActivity. onCreate installs its own notifier while the base onCreate runs, then
 * sets the layout. Each setContentView overload fires notifyViewChanged, which calls onViewChanged
 * to look up views, attach clicks and start the list.
 */
package com.cjj.facepass.feature.patrol.plan;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.control.FPPushListView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPPlanDeviceListActivity_ extends
        FPPlanDeviceListActivity implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();
    
    private void injectFields(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this helper makes the registration in injectFields land on it. The previous
        // notifier is restored right after the base onCreate.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(helper);
        injectFields(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        setContentView(R.layout.facepass_plandevicelist_activity);
    }
    
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        helper.notifyViewChanged(this);
    }

    public void setContentView(View view)
    {
        super.setContentView(view);
        helper.notifyViewChanged(this);
    }

    public void setContentView(View view ,ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        helper.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id)
    {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews window) 
    {
    	// These lookups must come before initList, which calls methods on deviceList directly.
    	deviceList = (FPPushListView)window.internalFindViewById(R.id.lvDevice);
        titleText = (TextView)window.internalFindViewById(R.id.tvTitle);
        View backbutton = window.internalFindViewById(R.id.rlTitle);
        if(backbutton != null)
        	backbutton.setOnClickListener(new View.OnClickListener()
    		{
    			@Override
    			public void onClick(View view)
    			{
    				goBack();
    			}
    		});
        
        if(deviceList != null)
        {
	        deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener()
	        {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					// The raw list position is passed on unchanged, and selectDevice does the
					// index adjustment.
					selectDevice(position);
				}
	        });
        }
        
        // Runs on every setContentView call, so setting the layout again builds a new adapter and
        // starts another refresh.
        initList();
    }
}
