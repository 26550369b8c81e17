/*
 * Base activity that styles the status bar, keeps the logged-in user across activity recreation,
 * and can put a watermark layer over the window content. onCreate restores the user that
 * onSaveInstanceState saved under the "UserData" key, then applies the status bar. Subclasses
 * choose transparency and color by overriding isTransparentStatusBar and getStatusBarColor.
 * onResume and onPause bracket FacePassApi.initialize and release, so each foreground period opens
 * and closes it once.
 */
package com.cjj.facepass.base;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.cjj.facepass.R;
import com.cjj.facepass.app.FacePassApi;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.bean.FPUserData1;
import com.cjj.facepass.control.WatermarkFrameLayout;
import com.dalbeto.activity.JKBaseActivity;
import com.dalbeto.config.JKSystem;
import com.dalbeto.control.DialogUtils;
import com.dalbeto.json.JsonUtil;
import com.dalbeto.reflect.ReflectUtil;

import java.util.Locale;

public abstract class FPBaseActivity extends JKBaseActivity {

	/**
	 * Read only by onCreateView; while false, layouts inflate their normal FrameLayout and no
	 * watermark is added.
	 */
	Boolean watermarkEnabled = false; //禁用水印

	protected boolean isTransparentStatusBar() {
		return false;
	}

	protected int getStatusBarColor() {
		return getPrimaryColor();
	}

	/**
	 * Takes one of four paths by transparency and API level; below KitKat neither branch runs and
	 * the system default bar is kept.
	 */
	protected void applyStatusBar() {

		Window window = getWindow();
		if (isTransparentStatusBar()) {
			//透明状态栏
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				//5.0及以上
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				// Content is laid out from the top of the screen, behind the now transparent bar.
				window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(Color.TRANSPARENT);
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				//4.4到5.0
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			}
		} else {
			//非透明状态栏
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				//5.0及以上
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(getStatusBarColor());
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				//4.4到5.0
				com.e.a.a_2 tint = new com.e.a.a_2(this);
				tint.a(true);
				tint.a(getStatusBarColor());
			}
		}
	}

	public int getPrimaryColor() {
		TypedValue typedValue = new TypedValue();
		// The true argument follows references, so data holds the final color int of the theme's
		// colorPrimary.
		getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
		return typedValue.data;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only a recreated activity has a saved bundle. The user JSON is applied only when
		// restoreUser returns true, and setUser gets the session's current name and password along
		// with the restored user object.
		if(savedInstanceState != null){
			String userData = savedInstanceState.getString("UserData");
			if(userData != null){
				if(UserSession.getInstance().restoreUser()){
					FPUserData1 user = JsonUtil.fromJson(userData, FPUserData1.class);
					UserSession.getInstance().setUser(UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), user);
				}
			}
		}

		JKSystem.SetStatusAlpha(true);
		applyStatusBar();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the menu stays empty unless a subclass adds
		// items.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id){
			case 1:{

				// Item id 1 opens a one-line text dialog; on confirm the text is lower-cased with
				// the default locale and passed with a fixed class name to ReflectUtil.invoke on
				// this activity.
				final EditText input = new EditText(this);
				input.setSingleLine();
				DialogUtils.showEditDialog(this, "消息平台调试", input, "确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String str = input.getText().toString().toLowerCase(Locale.getDefault());
						ReflectUtil.invoke(FPBaseActivity.this, "com.cjj.facepass.config.FPReflect", str);
					}
				});
				break;
			}
			case 2:{
				throw new NullPointerException();
			}
		}
		// Also reached after item 1 is handled, so the selection is never reported as consumed.
		return false;
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		// Replaces only the window's content FrameLayout. Each FrameLayout's attributes are
		// scanned for its id, which arrives as '@' followed by decimal digits. Dropping the '@'
		// gives the resource id, whose full name is then compared with android:id/content.
		if (watermarkEnabled && TextUtils.equals("FrameLayout", name)) {
			int count = attrs.getAttributeCount();
			for (int i = 0; i < count; i++) {
				String attrName = attrs.getAttributeName(i);
				String attrValue = attrs.getAttributeValue(i);
				if (TextUtils.equals("id", attrName)) {
					int id = Integer.parseInt(attrValue.substring(1));
					String idVal = context.getResources().getResourceName(id);
					if (TextUtils.equals("android:id/content", idVal)) {
						WatermarkFrameLayout fl = new WatermarkFrameLayout(context, attrs);
						fl.setEnable(true);
						return fl;
					}
				}
			}
		}
		return super.onCreateView(name, context, attrs);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Paired with the release in onPause, so the API is held only while the activity is in the
		// foreground.
		FacePassApi.initialize(this);
		com.f.a.b_2.b(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		FacePassApi.release(this);
		com.f.a.b_2.a(this);
	}

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Saved only for a logged-in session; onCreate reads the same key back.
		if(UserSession.getInstance().isLoggedIn()) {
			outState.putString("UserData", UserSession.getInstance().getUserJson());
		}
	}

}
