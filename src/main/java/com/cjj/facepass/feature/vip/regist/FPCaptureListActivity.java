/*
 * Shows a grid of captured face photos for one day and lets the user pick some for member
 * registration. setupList fills the filters, attaches the adapter and the refresh/load-more
 * listener, and makes the first loadCaptures call. loadCaptures sends a paged request filtered by
 * gateway, shop or area, and either replaces the list (mode 0) or appends a deduplicated page.
 * Taps toggle items in both captureItems and selection.list, and the picker result methods update
 * a filter and reload from page one. The chosen photos go back to the caller as JSON, either at
 * once in single-select mode or through confirmSelection.
 */
package com.cjj.facepass.feature.vip.regist;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.app.StoreSession;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseActivity;
import com.cjj.facepass.base.FPCityStoreListActivity_;
import com.cjj.facepass.base.FPDatePickerActivity_;
import com.cjj.facepass.bean.FPStoreData1;
import com.cjj.facepass.control.MessageDialog;
import com.cjj.facepass.feature.vip.bean.FPCaptureListItemData1;
import com.cjj.facepass.feature.vip.bean.FPCaptureListParentData1;
import com.cjj.facepass.util.DateUtils;
import com.dalbeto.callback.RefreshListener;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.control.JKImageView;
import com.dalbeto.control.ToastUtils2;
import com.dalbeto.json.JsonUtil;

import java.util.ArrayList;
import java.util.Map;

public class FPCaptureListActivity extends FPBaseActivity {
    JKImageView backView;
    FPPushGridView gridView;
    TextView locationText;
    TextView gatewayText;
    TextView dateText;
    TextView submitText;
    CaptureListAdapter adapter;
    /**
     * Read from the SingleSelect extra by FPCaptureListActivity_ before setupList runs; when true
     * the submit button is hidden and the first tap returns the result.
     */
    boolean singleSelect;
    /**
     * One-based page number sent with each request; load-more raises it before the call, and a
     * failed load-more lowers it again so the same page is retried.
     */
    private int pageIndex;
    ArrayList<FPCaptureListItemData1> captureItems;
    /**
     * Holds the chosen items; it is the object serialized as the CaptureList result.
     */
    FPCaptureListParentData1 selection;
    private String shopId;
    private String gatewayId;
    private String date;
    /**
     * Values 3 to 6 are the request codes that FPCaptureListActivity_.onActivityResult dispatches
     * on; the start calls below pass the same numbers as literals.
     */
    private final int requestStore = 3;
    private final int requestGateway = 4;
    private final int requestDate = 5;
    private final int requestRefresh = 6;

    public FPCaptureListActivity() {
        super();
        this.singleSelect = false;
        this.pageIndex = 1;
        this.captureItems = new ArrayList();
        this.selection = new FPCaptureListParentData1();
        // Empty shopId and gatewayId mean no filter; an empty date is replaced by today on the
        // first load.
        this.shopId = "";
        this.gatewayId = "";
        this.date = "";
    }

    /**
     * mode 0 reloads from the first page and replaces the list; any other value appends the page
     * in pageIndex. Nothing is requested without an area code and a permission object; in that
     * case only the pull header or footer is reset.
     */
    private void loadCaptures(final int mode) {
        if (!UserSession.getInstance().getAreaCode().equals("") && UserSession.getInstance().getPermission() != null) {
            if (this.date.equals("")) {
                this.date = DateUtils.getToday();
            }

            // A fresh load turns load-more back on, since an earlier empty page may have switched
            // it off.
            if (mode == 0) {
                this.pageIndex = 1;
                this.gridView.setMore(true);
            }

            // The most specific filter wins: gateway, then shop, then the account's area
            String targetCode = UserSession.getInstance().getAreaCode();
            if (!TextUtils.isEmpty(this.gatewayId)) {
                targetCode = this.gatewayId;
            } else if (!TextUtils.isEmpty(this.shopId)) {
                targetCode = this.shopId;
            }

            if (mode == 0) {
                this.showLoadingNotCancelable("正在加载抓拍列表...");
            }

            // The query covers the whole selected day, 00:00:00 to 23:59:59 of the same normalized
            // date, and sends pageIndex as text.
            ApiRequestFactory.buildCaptureListRequest(new RequestCallback() {
                @Override
                public void onFailure(int errorCode) {
                    ToastUtils2.showToast("网络异常", 1);
                    FPCaptureListActivity.this.hideLoading();
                    if (mode == 0) {
                        gridView.resetHeader();
                    } else {
                        // Undoes the increment made in onLoadMore so the next load-more asks for
                        // the same page again.
                        FPCaptureListActivity.this.pageIndex -= 1;
                        gridView.resetFooter();
                    }
                }

                @Override
                public void onSuccess(Map<String, String> headers, String body, byte[] rawBody) {
                    ArrayList<FPCaptureListItemData1> items = new ArrayList<FPCaptureListItemData1>();
                    // An empty return string means the body parsed and items was filled; otherwise
                    // it is the message shown to the user.
                    String error = ResponseParser.parseCaptureList(body, items);
                    if (error.equals("")) {
                        // Counted before duplicates are removed, so load-more is switched off only
                        // when the server sent nothing: a page of 9 that were all already shown
                        // leaves count at 9 and keeps loading on.
                        int count = items.size();
                        if (mode == 0) {
                            // A reload also clears the selection, since the items it held are no
                            // longer in the list.
                            captureItems.clear();
                            selection.list.clear();
                        } else {
                            // Drop items of the new page that are already shown
                            int i = 0;
                            // Compares image URLs; for example, shown items a, b and a new page b,
                            // c leave only c to be appended. j walks backwards so removing an
                            // element does not skip the next one.
                            while (i < captureItems.size()) {
                                int j = items.size() - 1;
                                while (j >= 0) {
                                    if (items.get(j).imageUrl.equals(captureItems.get(i).imageUrl)) {
                                        items.remove(j);
                                    }
                                    j -= 1;
                                }
                                i += 1;
                            }
                        }

                        captureItems.addAll(items);
                        if (count == 0) {
                            gridView.setMore(false);
                        }

                        adapter.notifyDataSetChanged();
                        // In mode 0 no items were removed, so a first page of exactly 9 triggers
                        // an immediate load of the next page.
                        if (mode == 0 && items.size() == 9) {
                            gridView.beginLoadMore();
                        }
                    } else {
                        ToastUtils2.showToast(error, 1);
                        if (mode != 0) {
                            FPCaptureListActivity.this.pageIndex -= 1;
                        }
                    }

                    if (mode == 0) {
                        gridView.resetHeader();
                    } else {
                        gridView.resetFooter();
                    }

                    FPCaptureListActivity.this.hideLoading();
                }
            }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), targetCode, DateUtils.normalizeDate(this.date), "00:00:00", DateUtils.normalizeDate(this.date), "23:59:59", pageIndex + "");
            return;
        }

        if (mode == 0) {
            this.gridView.resetHeader();
        } else {
            this.gridView.resetFooter();
        }
    }

    /**
     * Keeps the item's isCheck flag and selection.list in step and refreshes the grid; the
     * contains check stops an item being added twice. In single-select mode every call ends the
     * activity with the current selection as an OK result.
     */
    private void setItemChecked(int position, boolean checked) {
        if (!checked) {
            this.captureItems.get(position).isCheck = false;
            this.selection.list.remove(this.captureItems.get(position));
        } else {
            this.captureItems.get(position).isCheck = true;
            if (!this.selection.list.contains(this.captureItems.get(position))) {
                this.selection.list.add(this.captureItems.get(position));
            }
        }

        this.adapter.notifyDataSetChanged();
        if (this.singleSelect) {
            Intent intent = new Intent();
            intent.putExtra("CaptureList", JsonUtil.toJson(this.selection));
            this.setResult(-1, intent);
            this.finish();
        }
    }

    void onStoreResult(int resultCode, Intent data) {
        if (resultCode == -1) {
            FPStoreData1 store = JsonUtil.fromJson(data.getStringExtra("StoreData"), FPStoreData1.class);
            // The gateway filter is cleared because it would otherwise still take precedence over
            // the newly chosen shop in loadCaptures.
            this.shopId = store.areacode;
            this.locationText.setText(store.areaname);
            this.gatewayId = "";
            this.gatewayText.setText("");
            this.loadCaptures(0);
        }
    }

    void onGatewayResult(int resultCode, Intent data) {
        if (resultCode == -1) {
            String gatewayId = data.getStringExtra("GatewayID");
            String gatewayName = data.getStringExtra("GatewayName");
            this.gatewayText.setText(gatewayName);
            this.gatewayId = gatewayId;
            this.loadCaptures(0);
        }
    }

    void onDateResult(int resultCode, Intent data) {
        if (resultCode == -1) {
            String date = data.getStringExtra("Date");
            this.dateText.setText(date);
            // The label keeps the picker's text while the field holds the normalized form used in
            // requests.
            this.date = DateUtils.normalizeDate(date);
            this.loadCaptures(0);
        }
    }

    void onRefreshResult(int resultCode, Intent data) {
        if (resultCode == -1) {
            this.loadCaptures(0);
        }
    }

    void setupList() {
        // Must run after the SingleSelect extra is read; in single-select mode there is no submit
        // step, since a tap returns the result.
        if (this.singleSelect) {
            this.submitText.setVisibility(8);
        }

        // Starts filtered to the session's valid store, if any, and to today's date.
        if (StoreSession.getInstance().getValidStore() != null) {
            this.locationText.setText(StoreSession.getInstance().getValidStore().areaname);
            this.shopId = StoreSession.getInstance().getValidStore().areacode;
        }

        this.dateText.setText(DateUtils.getToday());
        this.adapter = new CaptureListAdapter(this, this.captureItems);
        this.gridView.setAdapter(this.adapter);
        this.gridView.setMore(true);
        this.gridView.setPushListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                FPCaptureListActivity.this.pageIndex = 1;
                FPCaptureListActivity.this.loadCaptures(0);
            }

            @Override
            public void onLoadMore() {
                FPCaptureListActivity.this.pageIndex += 1;
                FPCaptureListActivity.this.loadCaptures(1);
            }
        });
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                boolean checked;
                // An unchecked item with personCode 0 is selected at once, one with register 1 is
                // refused, and any other unchecked item asks first; a checked item is simply
                // unchecked.
                if (!captureItems.get(position).isCheck) {
                    if (captureItems.get(position).personCode == 0) {
                        checked = true;
                        FPCaptureListActivity.this.setItemChecked(position, checked);
                        return;
                    }

                    if (captureItems.get(position).register == 1) {
                        ToastUtils2.showToast("抓拍照片已注册，请重新选择", 1);
                        return;
                    }

                    // The capture looks like an existing member: ask before selecting it
                    new MessageDialog(FPCaptureListActivity.this, "提示", "选择图片疑似会员，是否继续注册?", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FPCaptureListActivity.this.setItemChecked(position, false);
                        }
                    }, "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FPCaptureListActivity.this.setItemChecked(position, true);
                        }
                    }).show();
                } else {
                    checked = false;
                    FPCaptureListActivity.this.setItemChecked(position, checked);
                    return;
                }
            }
        });
        this.loadCaptures(0);
    }

    void openStorePicker() {
        // Store selection is not offered to these two accounts
        if (UserSession.getInstance().getPermission() != null && !UserSession.getInstance().getPermission().cid.equals("8f6381b4-b317-4486-8d29-7f13cdb278e9")) {
            if (UserSession.getInstance().getPermission().cid.equals("6c84b6b8-d2e2-4877-afc0-275a026e884e")) {
                return;
            }

            Intent intent = new Intent(this, FPCityStoreListActivity_.class);
            intent.putExtra("ShowAll", true);
            if (!this.locationText.getText().toString().equals("")) {
                intent.putExtra("Store", this.locationText.getText().toString());
            }

            this.startActivityForResultIfAllowed(intent, 3);
        }
    }

    void openGatewayPicker() {
        Intent intent = new Intent(this, FPGatewayListActivity_.class);
        intent.putExtra("ShopID", this.shopId);
        intent.putExtra("GatewayID", this.gatewayId);
        this.startActivityForResultIfAllowed(intent, 4);
    }

    void openDatePicker() {
        Intent intent = new Intent(this, FPDatePickerActivity_.class);
        intent.putExtra("Date", this.date);
        this.startActivityForResult(intent, 5);
    }

    void goBack() {
        this.finish();
    }

    void confirmSelection() {
        // Between 1 and 5 photos may be returned; the chosen shop code and name are added only
        // when a shop filter is set.
        if (this.selection.list == null || this.selection.list.size() == 0) {
            ToastUtils2.showToast("没有选择抓拍照片", 1);
        } else if (this.selection.list.size() > 5) {
            ToastUtils2.showToast("最多只能选择5张抓拍照片", 1);
        } else {
            Intent intent = new Intent();
            intent.putExtra("CaptureList", JsonUtil.toJson(this.selection));
            if (!this.shopId.equals("")) {
                intent.putExtra("ShopId", this.shopId);
                intent.putExtra("ShopName", this.locationText.getText().toString());
            }

            this.setResult(-1, intent);
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides any loading indicator still open from a pending request when the activity goes
        // away.
        this.hideLoading();
    }
}
