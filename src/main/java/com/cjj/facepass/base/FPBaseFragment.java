/*
 * Base fragment: refreshIfAdded forwards to the overridable onCurrentChanged hook with position 0,
 * but only while the fragment is attached, and onCreateView returns no view unless a subclass
 * overrides it.
 */
package com.cjj.facepass.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FPBaseFragment extends Fragment {

	protected void onCurrentChanged(int pos) {

	}

	public interface Callback{
		void refresh();
	}

	public void refreshIfAdded(){

		if(!isAdded())
			return;

		onCurrentChanged(0);
	}

	public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
		return null;
	}

	protected void launchActivityForResult(Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
	}

}
