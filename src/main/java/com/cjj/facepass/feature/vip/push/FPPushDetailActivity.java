/*
 * Shows one push notification's detail: a face frame with a star level, time and area text, and a
 * list of matched VIPs loaded from the server. Each row opens the VIP edit screen, and an OK
 * result from it triggers a reload. Leaving through the title bar or back button sets RESULT_OK
 * with Delete false only when the adapter is busy or an edit succeeded. A successful delete sets
 * Delete true and closes the screen.
 */
package com.cjj.facepass.feature.vip.push;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseActivity;
import com.cjj.facepass.feature.vip.base.FPStarImageView;
import com.cjj.facepass.feature.vip.bean.FPPushDetailData1;
import com.cjj.facepass.feature.vip.bean.FPVipListData1;
import com.cjj.facepass.feature.vip.vip.FPModifyVipActivity_;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.control.JKImageView;
import com.dalbeto.control.ToastUtils2;

import java.util.ArrayList;
import java.util.Map;

// Views, extras and click handlers are bound in the subclass FPPushDetailActivity_.
public class FPPushDetailActivity extends FPBaseActivity {

    FPStarImageView starImage;
    JKImageView targetImage;
    TextView levelText;
    TextView nameText;
    ListView vipListView;

    VipListAdapter adapter;

    /**
     * Sent with both the load and delete requests; it stays empty when no ID extra arrives.
     */
    String notiId;

    /**
     * The adapter holds this same instance, so it is refilled in place and never replaced.
     */
    private ArrayList<FPVipListData1> vipList;
    /**
     * Set once a VIP edit returns RESULT_OK, which makes leaving report RESULT_OK.
     */
    private boolean changed;

    public FPPushDetailActivity() {
        notiId = "";
        vipList = new ArrayList<FPVipListData1>();
        changed = false;
    }


    /**
     * Sends the session credentials, notiId and area code. Only the first parsed entry is shown;
     * an empty result with no error changes nothing on screen.
     */
    private void loadVipList() {
        showLoadingNotCancelable("正在加载VIP信息..");
        ApiRequestFactory.buildNotificationInfoRequest(new RequestCallback() {
            @Override
            public void onFailure(int _httpCode) {
                hideLoading();
                ToastUtils2.showToast("", 1);
            }

            @Override
            public void onSuccess(Map<String, String> _headers, String _response,
                          byte[] _responseByte) {
                ArrayList<FPPushDetailData1> outData = new ArrayList<FPPushDetailData1>();
                String error = ResponseParser.parsePushDetail(_response,
                        outData);

                if (error.equals("")) {
                    if (outData.size() > 0) {
                        FPPushDetailData1 data = outData.get(0);

                        nameText.setText(data.imageTime);
                        levelText.setText(data.areaname);

                        starImage.setImageHttp(data.faceFrameUrl);
                        starImage.setStar(data.star);

                        // A star count of zero or less hides the star overlay instead of drawing
                        // one.
                        if (data.star > 0)
                            starImage.setStar(data.star);
                        else
                            starImage.hideStar();

                        // When the response has no list, the previous rows stay, but the adapter
                        // is still notified.
                        if (data.list != null) {
                            vipList.clear();
                            vipList.addAll(data.list);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtils2.showToast(error, 1);
                }

                hideLoading();
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), notiId, UserSession.getInstance().getAreaCode());
    }

    /**
     * Request code 1 ties the result back to onModifyResult through onActivityResult in the
     * subclass.
     */
    void openVipDetail(int _position) {
        Intent intent = new Intent(this, FPModifyVipActivity_.class);
        intent.putExtra("VipId", vipList.get(_position).personCode);
        startActivityForResultIfAllowed(intent, 1);
    }

    void onModifyResult(int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            changed = true;
            loadVipList();
        }
    }

    /**
     * Needs vipListView bound, so it runs from the view-binding callback. The adapter exists
     * before the first load, so the refresh in loadVipList reaches it.
     */
    void initList() {
        adapter = new VipListAdapter(this, vipList, notiId);
        vipListView.setAdapter(adapter);

        loadVipList();
    }

    /**
     * Without busy or changed, no result is set and the caller receives the default cancelled
     * result.
     */
    void finishWithResult() {
        if (adapter.busy || changed) {
            Intent intent = new Intent();
            intent.putExtra("Delete", false);
            setResult(Activity.RESULT_OK, intent);
        }

        finish();
    }

    void deletePush() {
        showLoadingNotCancelable("正在删除推送消息..");
        ApiRequestFactory.buildDeleteNotificationRequest(new RequestCallback() {
            @Override
            public void onFailure(int _httpCode) {
                hideLoading();
                ToastUtils2.showToast("", 1);
            }

            @Override
            public void onSuccess(Map<String, String> _headers, String _response,
                          byte[] _responseByte) {
                String error = ResponseParser.parseNormalResult(_response, "");

                // Loading is hidden before branching so the dialog closes on both outcomes; only a
                // successful delete finishes the screen.
                hideLoading();
                if (error.equals("")) {
                    ToastUtils2.showToast("", 1);

                    Intent intent = new Intent();
                    intent.putExtra("Delete", true);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtils2.showToast(error, 1);
                }
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), notiId);
    }

    /**
     * Mirrors finishWithResult so the back button reports edits the same way the title bar does.
     */
    @Override
    public void onBackPressed() {
        if (adapter.busy || changed) {
            Intent intent = new Intent();
            intent.putExtra("Delete", false);
            setResult(Activity.RESULT_OK, intent);
        }

        super.onBackPressed();
    }
}
