/*
 * Form for adding or editing a device with a name, a device ID filled by a QR scan, and a store
 * picked from the store list. A null device means add mode; otherwise the form starts from the
 * device's values and submit edits it by deviceId. onCreate restores the fill flag, store id,
 * device ID text and store name from a saved bundle, and updateViews later shows either the
 * device's values or the restored ones. save checks name, device ID and store in that order before
 * calling ApiClient with a progress dialog, and replies arrive in the callback classes, which
 * receive this activity.
 */
package com.cjj.facepass.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.facepass.api.ApiClient;
import com.cjj.facepass.bean.FPDeviceData;
import com.cjj.facepass.bean.FPStoreData;
import com.cjj.facepass.control.ConfirmDialog;
import com.dalbeto.control.JKEditText;
import com.dalbeto.control.JKImageView;
import com.dalbeto.control.ToastHelper;
import com.dalbeto.qrcodere.QRCodeScanner;
import com.dalbeto.util.JsonUtil;

public class FPModifyDeviceActivity
  extends FPBaseActivity
{
  /**
   * Null selects add mode; a subclass fills it from the intent before the views are set up.
   */
  FPDeviceData device = null;
  /**
   * Null means no store chosen yet, which save rejects. It is set from the device, the store
   * picker or the saved bundle.
   */
  private String shopId = null;
  /**
   * Device ID text restored from the bundle and shown again by updateViews after recreation.
   */
  private String sn = "";
  private String shopName = "";
  /**
   * Becomes true the first time updateViews runs and is saved, so a recreated screen shows the
   * restored text instead of refilling from device.
   */
  private boolean initialized = false;
  private final int storeRequest = 1;
  TextView titleText;
  TextView scanButton;
  TextView deviceIdText;
  TextView storeText;
  TextView submitButton;
  LinearLayout nameLayout;
  LinearLayout idLayout;
  JKEditText nameInput;
  JKImageView deleteButton;
  
  void updateViews()
  {
    // In add mode only the title changes; the submit and scan labels keep the layout's text.
    if (this.device == null)
    {
      this.titleText.setText("添加设备");
    }
    else
    {
      this.submitButton.setText("确定修改");
      this.scanButton.setText("更换设备");
      this.titleText.setText("编辑设备");
      // 0 is View.VISIBLE; deletion is offered only in edit mode.
      this.deleteButton.setVisibility(0);
    }
    this.nameInput.setOnKeyListener(new DeviceNameKeyListener(this));
    this.nameInput.setOnFocusChangeListener(new DeviceNameFocusListener(this));
    // The device fills the form only once; after a restore the saved values are shown instead
    if (!this.initialized)
    {
      this.initialized = true;
      if (this.device != null)
      {
        this.nameInput.setText(this.device.deviceName);
        this.deviceIdText.setText(this.device.sn);
        this.storeText.setText(this.device.shopName);
        this.shopId = this.device.shopId;
      }
    }
    else
    {
      // Restored path: shows the device ID and store name saved in onSaveInstanceState; shopId was
      // already restored in onCreate.
      this.deviceIdText.setText(this.sn);
      this.storeText.setText(this.shopName);
    }
  }
  
  void onStoreSelected(int resultCode, Intent data)
  {
    if (resultCode == -1)
    {
      // The picker returns the store as JSON under "StoreData"; if it parses to null, the previous
      // store stays selected.
      FPStoreData storeData = JsonUtil.fromJson(data.getStringExtra("StoreData"), FPStoreData.class);
      if (storeData != null)
      {
        this.storeText.setText(storeData.shopName);
        this.shopId = storeData.shopId;
      }
    }
  }
  
  void close()
  {
    finish();
  }
  
  void save()
  {
    // Checks run in order and the first failure shows a toast and stops. For example, an empty
    // name is reported even when the store is also missing.
    if (this.nameInput.getInputText().length() == 0) {
      ToastHelper.show("设备名不能为空", 1);
    } else if (this.deviceIdText.getText().toString().length() == 0) {
      ToastHelper.show("设备ID不能为空", 1);
    } else if (this.shopId == null) {
      ToastHelper.show("门店不能为空", 1);
    } else if (this.device == null) {
      showProgress("正在添加设备...");
      // The device ID is read from the displayed text, so a scanned value is what gets sent.
      ApiClient.addDevice(new AddDeviceCallback(this), this.nameInput.getInputText(), this.deviceIdText.getText().toString(), this.shopId);
    } else {
      showProgress("正在编辑设备...");
      // Edit mode identifies the record by the original device's deviceId, while the device ID
      // text may have been replaced by a new scan.
      ApiClient.editDevice(new EditDeviceCallback(this), this.device.deviceId, this.nameInput.getInputText(), this.deviceIdText.getText().toString(), this.shopId);
    }
  }
  
  void startScan()
  {
    QRCodeScanner.getInstance().startScan(new DeviceScanCallback(this));
  }
  
  void confirmDelete()
  {
    // Cancel and confirm behaviour lives in the two listener classes, which receive this activity.
    new ConfirmDialog(this, "删除设备", "您确定要删除该设备？", "取消", new DeleteDeviceCancelListener(this), "确定", new DeleteDeviceConfirmListener(this)).show();
  }
  
  void openStorePicker()
  {
    Intent intent = new Intent(this, FPStoreListActivity_.class);
    intent.putExtra("Select", true);
    // Request code 1 matches storeRequest; the subclass's onActivityResult routes it to
    // onStoreSelected.
    startForResult(intent, 1);
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Restores only on recreation; these values feed the else branch of updateViews.
    if (savedInstanceState != null)
    {
      this.initialized = savedInstanceState.getBoolean("Init", false);
      this.shopId = savedInstanceState.getString("ShopID");
      this.sn = savedInstanceState.getString("SN");
      this.shopName = savedInstanceState.getString("ShopName");
    }
  }
  
  @Override
  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    outState.putBoolean("Init", this.initialized);
    outState.putString("ShopID", this.shopId);
    // Saves the displayed text rather than the sn and shopName fields, so a scanned ID or picked
    // store survives recreation.
    outState.putString("SN", this.deviceIdText.getText().toString());
    outState.putString("ShopName", this.storeText.getText().toString());
  }
}
