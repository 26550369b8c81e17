/*
 * Common base for the app's pages: it keeps the logged-in user across recreation and reports pause
 * and resume to the push and page-tracking services. The user record is written as JSON on save.
 * On recreation it is rebuilt and logged in again with the session's stored account and password.
 */
package com.cjj.facepass.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.cjj.facepass.bean.FPUserData;
import com.cjj.facepass.session.AppSession;
import com.dalbeto.activity.JKBaseActivity;
import com.dalbeto.control.DialogUtils;
import com.dalbeto.jpush.PushManager;
import com.dalbeto.json.JsonUtils;
import com.dalbeto.tracker.PageTracker;

public abstract class FPBaseActivity extends JKBaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// The user is restored only when a saved login exists; without one, the JSON in the bundle
		// is ignored.
		if(savedInstanceState != null)
		{
			String str = savedInstanceState.getString("UserData");
			if(str != null)
			{
				if(AppSession.getInstance().hasSavedLogin() == true)
				{
					FPUserData data = JsonUtils.fromJson(str, FPUserData.class);
					AppSession.getInstance().setLogin(AppSession.getInstance().getAccount(), AppSession.getInstance().getPassword(), data);
				}
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
		case 1:
			// Item 1 opens a single-line input dialog; what is done with the typed text is left to
			// the dialog listener.
			EditText jketInput = new EditText(FPBaseActivity.this);
			jketInput.setSingleLine();
			
			DialogUtils.showViewDialog(FPBaseActivity.this, "消息平台调试", jketInput,
			"确定", new DebugInputDialogListener(FPBaseActivity.this, jketInput));
			
			break;
		case 2:
			throw new NullPointerException();
		}
		
		return false;
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		PushManager.getInstance().onPause(FPBaseActivity.this);
		PageTracker.getInstance().onPause(FPBaseActivity.this);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		PushManager.getInstance().onResume(FPBaseActivity.this);
		PageTracker.getInstance().onResume(FPBaseActivity.this);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		
		// Nothing is written when no one is logged in, so onCreate then finds no user data to
		// restore.
		if(AppSession.getInstance().isLoggedIn())
			outState.putString("UserData", AppSession.getInstance().getUserDataJson());
	}
}
