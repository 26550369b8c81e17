/*
 * Fills one device card from an FPDeviceData1 and makes its video row clickable. bind first blanks
 * the card, then picks an icon from the type and state strings. It then shows or hides the video
 * label and colours it by state. Finally it sets the name, address and shop texts. The view fields
 * are package-private and are assigned only by DeviceCardViewImpl after it inflates the layout, so
 * bind needs a card built through that class.
 */
package com.cjj.facepass.feature.mystore.device.list;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cjj.facepass.R;
import com.cjj.facepass.feature.mystore.bean.FPDeviceData1;
import com.dalbeto.control.JKImageView;
import com.dalbeto.control.JKTextView;
import com.dalbeto.control.ToastUtils2;

public class DeviceCardView extends LinearLayout {

    JKImageView deviceIcon;
    JKTextView videoLabel;
    JKTextView nameText;
    JKTextView addressText;
    JKTextView shopText;
    RelativeLayout typeLayout;
    /**
     * Used in bind to look up the green label colour from resources.
     */
    Context context;

    public DeviceCardView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Empty hook that DeviceCardViewImpl calls right after assigning every view field, so code
     * placed here can use them.
     */
    void onViewsBound() {

    }

    /**
     * Puts back the placeholder icon, hides the label and empties the three texts, so a reused
     * card shows nothing of the previous device when bind gets null.
     */
    private void resetViews() {
        deviceIcon.setImageResource(R.mipmap.vip_photo2);
        videoLabel.setVisibility(GONE);
        nameText.setText("");
        addressText.setText("");
        shopText.setText("");
    }

    /**
     * For every type, state "1" picks the normal icon of its pair and any other state picks the
     * abnormal one. For example, type "5" with state "0" gives equipment_xkpro_abnormal.
     */
    public void bind(final FPDeviceData1 deviceData) {
        resetViews();
        if (deviceData == null) {
            return;
        }
        // Type "0" and any type not listed below share the device_ico pair, so an unknown type
        // still gets an icon.
        if (deviceData.type.equals("1")) {
            if (deviceData.state.equals("1")) {
                deviceIcon.setImageResource(R.mipmap.equipment_xk_normal);
            } else {
                deviceIcon.setImageResource(R.mipmap.equipment_xk_abnormal);
            }
        } else if (deviceData.type.equals("0")) {
            if (deviceData.state.equals("1")) {
                deviceIcon.setImageResource(R.mipmap.device_ico);
            } else {
                deviceIcon.setImageResource(R.mipmap.device_ico_read);
            }
        } else if (deviceData.type.equals("3")) {
            if (deviceData.state.equals("1")) {
                deviceIcon.setImageResource(R.mipmap.equipment_xd_normal);
            } else {
                deviceIcon.setImageResource(R.mipmap.equipment_xd_abnormal);
            }
        } else if (deviceData.type.equals("4")) {
            if (deviceData.state.equals("1")) {
                deviceIcon.setImageResource(R.mipmap.equipment_zp_normal);
            } else {
                deviceIcon.setImageResource(R.mipmap.equipment_zp_abnormal);
            }
        } else if (deviceData.type.equals("5")) {
            if (deviceData.state.equals("1")) {
                deviceIcon.setImageResource(R.mipmap.equipment_xkpro_normal);
            } else {
                deviceIcon.setImageResource(R.mipmap.equipment_xkpro_abnormal);
            }
        } else if (deviceData.type.equals("6")) {
            if (deviceData.state.equals("1")) {
                deviceIcon.setImageResource(R.mipmap.equipment_cd_normal);
            } else {
                deviceIcon.setImageResource(R.mipmap.equipment_cd_abnormal);
            }
        } else {
            if (deviceData.state.equals("1")) {
                deviceIcon.setImageResource(R.mipmap.device_ico);
            } else {
                deviceIcon.setImageResource(R.mipmap.device_ico_read);
            }
        }
        // Label visibility depends only on videoPlayback being exactly 1, while the label's
        // colour, selection and click handling below depend only on state.
        if (deviceData.videoPlayback == 1) {
            videoLabel.setVisibility(VISIBLE);
        } else {
            videoLabel.setVisibility(GONE);
        }
        // Each bind sets a new listener on typeLayout and replaces the one from the previous
        // device, so a tap always acts for the data bound last.
        if (deviceData.state.equals("1")) {
            videoLabel.setText("视频巡店");
            videoLabel.setTextColor(context.getResources().getColor(R.color.default_green));
            videoLabel.setSelected(true);
            typeLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog gets nodename, equipmentno and areacode under these keys, with
                    // ShowLine set to true. FPP2PDialogZoom_ copies DeviceID into its deviceIp
                    // field and ShowLine into featureEnabled.
                    Intent intent = new Intent(getContext(), FPP2PDialogZoom_.class);
                    intent.putExtra("DeviceName", deviceData.nodename);
                    intent.putExtra("DeviceID", deviceData.equipmentno);
                    intent.putExtra("StoreID", deviceData.areacode);
                    intent.putExtra("ShowLine", true);
                    getContext().startActivity(intent);
                }
            });
        } else {
            videoLabel.setText("视频巡店");
            // Opaque grey in ARGB form, used for the label whenever state is not "1".
            videoLabel.setTextColor(0xffa3a3a3);
            videoLabel.setSelected(false);
            typeLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When state is not "1", a tap only shows a long toast saying the device must
                    // be online for video store checks, and no activity is started.
                    ToastUtils2.showToast("设备在线,才能视频巡店", Toast.LENGTH_LONG);
                }
            });
        }
        nameText.setText(deviceData.nodename);
        addressText.setText(deviceData.address);
        shopText.setText(deviceData.areaname);
    }
}
