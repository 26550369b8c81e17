/*
 * Handles a fragment with two tappable layouts for adding a member. One opens the add screen with
 * the current valid store; the other opens the same screen with a flag to show the capture list.
 * The view is made by the subclass FPAddVipFragment_, which fills secondLayout and wires the taps
 * to these methods.
 */
package com.cjj.facepass.feature.vip.regist;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cjj.facepass.app.StoreSession;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseFragment;
import com.cjj.facepass.feature.vip.base.FPAddVipExtraActivity_;
import com.dalbeto.activity.JKBaseActivity;

public class FPAddVipFragment extends FPBaseFragment {
    LinearLayout secondLayout;

    /**
     * The second layout is shown only when the user's VIP service value is non-zero; 8 and 0 below
     * are View.GONE and View.VISIBLE.
     */
    void updateLayoutVisibility() {
        if (UserSession.getInstance().getVipService() == 0) {
            hideSecondLayout();
        } else {
            showSecondLayout();
        }
    }

    void openAddVip() {
        JKBaseActivity activity = (JKBaseActivity) this.getActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, FPAddVipExtraActivity_.class);
            // Shop code and name are passed only when a valid store is set; otherwise the screen
            // opens without them.
            if (StoreSession.getInstance().getValidStore() != null) {
                intent.putExtra("ShopId", StoreSession.getInstance().getValidStore().areacode);
                intent.putExtra("ShopName", StoreSession.getInstance().getValidStore().areaname);
            }

            activity.startActivityIfAllowed(intent);
        }
    }

    void openCaptureList() {
        JKBaseActivity activity = (JKBaseActivity) this.getActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, FPAddVipExtraActivity_.class);
            intent.putExtra("ShowCaptureList", true);
            activity.startActivityIfAllowed(intent);
        }
    }

    public void hideSecondLayout() {
        // secondLayout is null before the view is bound and after it is destroyed, so these calls
        // do nothing then.
        if (this.secondLayout == null) {
            return;
        }
        this.secondLayout.setVisibility(8);
    }

    public void showSecondLayout() {
        if (this.secondLayout == null) {
            return;
        }
        this.secondLayout.setVisibility(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns null so that FPAddVipFragment_ inflates its own layout instead.
        return null;
    }
}
