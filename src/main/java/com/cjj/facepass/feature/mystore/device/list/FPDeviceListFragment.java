/*
 * Shows the current area's devices as a paged pull-to-refresh list and sends users to the add or
 * modify screens. onCurrentChanged fetches each page with the area code taken from the valid store
 * or the user session, and keeps deviceList and pageIndex in step for header refresh (loadType 0)
 * and load-more (loadType 1). Adding a device starts FPGetQRcodeActivity_. Its result either
 * starts a camera scan or supplies a typed code, and both go through checkDeviceCode, which asks
 * the server for the device type and opens the matching add screen. RESULT_OK from the add and
 * modify screens restarts the list refresh.
 */
package com.cjj.facepass.feature.mystore.device.list;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.app.StoreSession;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseFragment;
import com.cjj.facepass.control.FPPushListView;
import com.cjj.facepass.feature.mystore.bean.FPDeviceData1;
import com.cjj.facepass.feature.mystore.bean.FPDeviceQueryData1;
import com.cjj.facepass.feature.mystore.device.add.FPAddDeviceActivity_;
import com.cjj.facepass.feature.mystore.device.add.FPAddPatrolDeviceActivity_;
import com.cjj.facepass.feature.mystore.device.add.FPAddXKDeviceActivity_;
import com.cjj.facepass.feature.mystore.device.add.FPModifyDeviceActivity_;
import com.cjj.facepass.feature.mystore.device.add.FPModifyPatrolDeviceActivity_;
import com.cjj.facepass.feature.mystore.device.add.FPModifyXKDeviceActivity1_;
import com.cjj.facepass.util.ClickThrottle;
import com.dalbeto.activity.JKBaseActivity;
import com.dalbeto.callback.RefreshListener;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.control.ToastUtils2;
import com.dalbeto.debug.LogUtils;
import com.dalbeto.json.JsonUtil;
import com.dalbeto.qrcodere.QRCodeScanner;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Map;

public class FPDeviceListFragment extends FPBaseFragment {

    LinearLayout addButton;
    FPPushListView deviceListView;
    LinearLayout addDeviceLayout;
    DeviceListAdapter adapter;
    /**
     * Backing list shared with the adapter: cleared on refresh, appended on load-more, and
     * followed by notifyDataSetChanged so the view shows the change.
     */
    ArrayList<FPDeviceData1> deviceList=new ArrayList<>();
    /**
     * 1-based page number sent with each list request; onLoadMore increments it before the request
     * and the failure paths decrement it back.
     */
    private int pageIndex=1;
    /**
     * Area resolved again on every fetch; an empty value stops the fetch before any request is
     * sent.
     */
    private String areaCode="";
    /**
     * Set to true once initList has wired the list view and adapter.
     */
    private boolean listInitialized=false;

    /**
     * Request codes matched by the generated onActivityResult: 4 for modify, 5 for add and 7 for
     * the code entry screen.
     */
    private final int REQUEST_MODIFY_DEVICE=4;
    private final int REQUEST_ADD_DEVICE=5;
    private final int REQUEST_SPARE =6;
    private final int REQUEST_SCAN_QRCODE=7;

    /**
     * Looks up a scanned or typed code on the server and opens the add screen for its type. It
     * needs a chosen area and loaded permissions; otherwise it toasts and returns before the
     * loading dialog appears, so no dialog is left open.
     */
    private void checkDeviceCode(String deviceCode) {
        if(UserSession.getInstance().getAreaCode().equals("")||UserSession.getInstance().getPermission()==null)
        {
            ToastUtils2.showToast("没有选择品牌",1);
            return;
        }
        // The cast requires the host activity to be a JKBaseActivity; the loading dialog it shows
        // is hidden in both callbacks.
        JKBaseActivity _activity=(JKBaseActivity)getActivity();
        _activity.showLoadingNotCancelable("正在校验设备编码。。。");

        ApiRequestFactory.buildQueryEquipmentRequest(new RequestCallback() {
            @Override
            public void onFailure(int i) {
                _activity.hideLoading();
                ToastUtils2.showToast("网络异常",1);
            }

            @Override
            public void onSuccess(Map<String, String> map, String s, byte[] bytes) {
                ArrayList<FPDeviceQueryData1> re=new ArrayList<>();
                // An empty string from the parser means success, with the rows put into re; any
                // other value is an error message shown as a toast.
                String str=ResponseParser.parseDeviceQuery(s,re);
                if(str.equals(""))
                {
                    if(re.size()>0)
                    {
                        // Only the first row's type is used. Types 0, 4 and 6 share one add screen
                        // and also pass TYPE; 1 and 3 each have their own screen without it; any
                        // other type is rejected with a toast.
                        String type=re.get(0).type;
                        if ("0".equals(type) || "4".equals(type)||"6".equals(type)) {
                            LogUtils.print("QRCodeRe","店计 店计pro 茶豆");
                            Intent nextIntent = new Intent(_activity, FPAddDeviceActivity_.class);
                            nextIntent.putExtra("SN", deviceCode);
                            nextIntent.putExtra("TYPE", type);
                            launchActivityForResult(nextIntent, REQUEST_ADD_DEVICE);
                        }
                        else if("1".equals(type)) {
                            LogUtils.print("QRCodeRe","晓客");
                            Intent nextIntent = new Intent(_activity, FPAddXKDeviceActivity_.class);
                            nextIntent.putExtra("SN", deviceCode);
                            launchActivityForResult(nextIntent, REQUEST_ADD_DEVICE);
                        } else  if("3".equals(type)) {
                            Intent nextIntent = new Intent(_activity, FPAddPatrolDeviceActivity_.class);
                            nextIntent.putExtra("SN", deviceCode);
                            launchActivityForResult(nextIntent, REQUEST_ADD_DEVICE);
                        }
                        else {
                            ToastUtils2.showToastWithGravity("设备编码错误", Gravity.CENTER, 1);
                        }
                    }
                    else
                    {
                        ToastUtils2.showToastWithGravity("请求解析失败", Gravity.CENTER, 1);
                    }
                }
                else
                {
                    ToastUtils2.showToastWithGravity(str, Gravity.CENTER, 1);
                }
                // Runs after any add screen has been launched, so the dialog closes on every
                // success path.
                _activity.hideLoading();
            }
        },UserSession.getInstance().getUserName(),UserSession.getInstance().getPassword(),deviceCode);
    }

    @Override
    public void refreshIfAdded()
    {
        if(deviceListView!=null&&isAdded())
        {
            deviceListView.beginRefresh();
        }
        else
        {
            pageIndex=1;
            onCurrentChanged(0);
        }
    }

    @Override
    protected void onCurrentChanged(final int loadType) {
        if(UserSession.getInstance().getAreaCode().equals("")||UserSession.getInstance().getPermission()==null)
        {
            if(deviceListView!=null)
            {
                if(loadType==0)
                {
                    deviceListView.setHeaderRefreshComplete(false, true);
                }
                else if(loadType==1)
                {
                    deviceListView.setFooterRefreshComplete(false, true);
                }
            }
            return;
        }
        // The add entry is shown only when the addequipment permission is "1".
        if(addDeviceLayout!=null) {
            if (UserSession.getInstance().getPermission().addequipment.equals("1"))
                addDeviceLayout.setVisibility(View.VISIBLE);
            else
                addDeviceLayout.setVisibility(View.GONE);
        }
        // A valid store's area code takes priority over the user's own area code.
        if (StoreSession.getInstance().getValidStore() != null)
            areaCode = StoreSession.getInstance().getValidStore().areacode;
        else areaCode = UserSession.getInstance().getAreaCode();
        if (areaCode.equals("")) {
            if(deviceListView!=null) {
                if(loadType==0){deviceListView.setHeaderRefreshComplete(false, true);}
                else if (loadType==1){deviceListView.setFooterRefreshComplete(false, true);}
            }
            return;
        }
        if(loadType==0)
            pageIndex=1;
        ApiRequestFactory.buildEquipmentPageRequest(new RequestCallback() {
            @Override
            public void onFailure(int i) {
                ToastUtils2.showToast("网络异常",1);
                // Undoes the increment made in onLoadMore so the next load-more asks for the same
                // page again: pageIndex goes from 2 to 3 in onLoadMore and back to 2 here.
                if (loadType == 1) pageIndex--;
                if(deviceListView!=null) {
                    deviceListView.setHeaderRefreshComplete(false, true);
                    if (loadType == 1) {
                        deviceListView.setFooterRefreshComplete(false, true);
                    }
                }
            }

            @Override
            public void onSuccess(Map<String, String> map, String s, byte[] bytes) {
                ArrayList<FPDeviceData1> re =new ArrayList<>();
                String str=ResponseParser.parseDeviceList(s,re);
                if(str.equals(""))
                {
                    // Counted before duplicates are removed, so the footer decision reflects what
                    // the server returned.
                    int requestLen=re.size();
                    if(loadType==0)
                    {
                        deviceList.clear();
                    }
                    else if(loadType==1)
                    {
                        // drop entries already present in the list
                        for(int i=0;i<deviceList.size();i++)
                        {
                            // Walks re backwards so that removing index j does not shift entries
                            // still to be checked. If page 2 returns 10 rows and 3 of their
                            // equipment numbers are already listed, 7 rows are appended and
                            // requestLen stays 10.
                            for(int j=re.size()-1;j>=0;j--)
                            {
                                if(re.get(j).equipmentno.equals(deviceList.get(i).equipmentno))
                                {
                                    re.remove(j);
                                }
                            }
                        }
                    }
                    deviceList.addAll(re);
                    if(deviceListView!=null)
                    {
                        if(loadType==0){deviceListView.setHeaderRefreshComplete(false, true);}
                        else if (loadType==1){deviceListView.setFooterRefreshComplete(false, true);}
                        // A page with fewer than 10 rows turns the footer off so no further
                        // load-more is offered; a full page keeps load-more on.
                        if(requestLen<10)
                        {
                            deviceListView.setFooterEnabled(false, 0);
                            deviceListView.setFooterEnabled(false, 1);
                        }
                        else
                        {
                            deviceListView.setFooterEnabled(true, 1);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
                else
                {
                    // On a parser error the footer is turned off and, for load-more, the page
                    // increment is undone.
                    if(deviceListView!=null) {
                        deviceListView.setHeaderRefreshComplete(false, true);
                        if (loadType == 1) {deviceListView.setFooterRefreshComplete(false, true);}
                        deviceListView.setFooterEnabled(false, 0);
                    }
                    if (loadType == 1) pageIndex--;
                    ToastUtils2.showToast(str, 1);
                }
            }
        },UserSession.getInstance().getUserName(),UserSession.getInstance().getPassword(),areaCode,""+pageIndex);
    }

    /**
     * Handles the result of the code entry screen; the first argument carries its result code.
     * Select 0 requests the camera permission and, if it is granted, scans a code; Select 1
     * carries a typed code in SN. Both paths end in checkDeviceCode, but a null scan result, a
     * missing SN or the literal "test" stops before the lookup.
     */
    void onScanResult(int requestCode, Intent data) {
        if (requestCode == Activity.RESULT_OK) {
            int select = data.getIntExtra("Select", -1);
            Log.i("JKBaseListView",""+select);
            if (select != -1) {
                if (select == 0) {
                    RxPermissions rxPermissions=new RxPermissions(getActivity());
                    rxPermissions.request(Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            if (granted){
                                QRCodeScanner.getInstance().startScan(new QRCodeScanner.ResultListener() {
                                    @Override
                                    public void onResult(String result) {
                                        LogUtils.print("QRCodeRe", result + "");
                                        if (result!=null) {
                                            checkDeviceCode(result);
                                        }
                                    }
                                });
                            }
                        }
                    });

                } else if (select == 1) {
                    String sn = data.getStringExtra("SN");
                    if (sn != null) {
                        if (!sn.equals("test")) {
                            checkDeviceCode(sn);
                        }
                    }
                }
            }
        }
    }

    /**
     * Called from the generated onViewChanged after the views are bound. It builds the adapter
     * over deviceList, maps pull-down to page 1 and load-more to the next page, and starts the
     * first refresh.
     */
    void initList()
    {
        if(UserSession.getInstance().getPermission().addequipment.equals("1"))
            addDeviceLayout.setVisibility(View.VISIBLE);
        else addDeviceLayout.setVisibility(View.GONE);
        adapter=new DeviceListAdapter(getActivity(),deviceList);
        deviceListView.setFooterEnabled(true, 1);
        deviceListView.setAdapter(adapter);
        deviceListView.setRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex=1;
                onCurrentChanged(0);
            }

            @Override
            public void onLoadMore() {
                pageIndex++;
                onCurrentChanged(1);
            }
        });
        listInitialized=true;
        deviceListView.beginRefresh();
    }

    /**
     * Refreshes the list after an add screen returns RESULT_OK, but only while the view exists and
     * the fragment is attached.
     */
    void onAddDeviceResult(int requestCode, Intent result) {
      if(requestCode==Activity.RESULT_OK)
      {
          if(deviceListView!=null&&isAdded())
              deviceListView.beginRefresh();
      }
     }

    void openQrScanner() {
        // When ClickThrottle.checkInterval(1000L) returns true, the tap is dropped and no entry
        // screen is started.
        if(ClickThrottle.checkInterval(1000L))
        {
            return;
        }
        Intent nextIntent = new Intent(getActivity(), FPGetQRcodeActivity_.class);
        launchActivityForResult(nextIntent, REQUEST_SCAN_QRCODE);
    }

    /**
     * Opens the modify screen for a tapped row, but only when the replaceequipment permission is
     * "1". The device is passed as JSON under DeviceData; a type other than 1, 5, 0, 4, 6 or 3
     * opens nothing.
     */
    void openModifyDevice(int position)
    {
        if(UserSession.getInstance().getPermission().replaceequipment.equals("1"))
        {
            Intent nextIntent;
            // Row positions run one ahead of deviceList indices, so position 1 selects index 0.
            position-=1;
            if(deviceList.get(position).type.equals("1")||deviceList.get(position).type.equals("5"))
            {
                nextIntent = new Intent(getActivity(), FPModifyXKDeviceActivity1_.class);
            }
            else if(deviceList.get(position).type.equals("0")||deviceList.get(position).type.equals("4")||deviceList.get(position).type.equals("6"))
            {
                 nextIntent = new Intent(getActivity(), FPModifyDeviceActivity_.class);
            }
            else if(deviceList.get(position).type.equals("3"))
            {
                nextIntent = new Intent(getActivity(), FPModifyPatrolDeviceActivity_.class);
            }
            else return;
            nextIntent.putExtra("DeviceData", JsonUtil.toJson(deviceList.get(position)));
            launchActivityForResult(nextIntent, REQUEST_MODIFY_DEVICE);
        }
    }

    /**
     * Refreshes the list when a modify screen returns RESULT_OK.
     */
    void onModifyResult(int requestCode, Intent result) {
        if(requestCode==Activity.RESULT_OK)
        {
            deviceListView.beginRefresh();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.debug("FPDeviceListFragment","FPDeviceListFragment onCreateView");
        return null;
    }
}
