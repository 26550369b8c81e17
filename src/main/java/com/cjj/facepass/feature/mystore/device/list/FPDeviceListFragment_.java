/*
 * Generated subclass that inflates the device list layout, binds its views and click handlers, and
 * routes activity results. onCreate registers this fragment with its own view-change notifier.
 * onViewCreated fires that notifier, which binds the fields, wires the add and row clicks, and
 * calls initList. onDestroyView clears the view fields, so the base class's null checks skip list
 * updates that arrive after the view is gone.
 */
package com.cjj.facepass.feature.mystore.device.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.cjj.facepass.R;
import com.cjj.facepass.control.FPPushListView;

public final class FPDeviceListFragment_ extends FPDeviceListFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    private View rootView;

    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only while fields are injected, so registration attaches to
        // this instance's notifier; the previous notifier is restored afterwards.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectFields_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void injectFields_(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates the default layout because the base onCreateView returns null.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.facepass_devicelistactivity, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        addButton = null;
        deviceListView = null;
        addDeviceLayout = null;
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null once onDestroyView has cleared the root view.
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        addButton = ((LinearLayout) hasViews.internalFindViewById(R.id.jkivAdd));
        deviceListView = ((FPPushListView) hasViews.internalFindViewById(R.id.fpplvList));
        addDeviceLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.llAddDevice));
        if (addDeviceLayout != null) {
            addDeviceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openQrScanner();
                }
            });
        }
        if (deviceListView != null) {
            deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    openModifyDevice(position);
                }
            });
        }
        // Runs last so initList sees the bound list view and add layout.
        initList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The cases match REQUEST_MODIFY_DEVICE, REQUEST_ADD_DEVICE and REQUEST_SCAN_QRCODE.
        // resultCode is passed as each handler's first argument, and other request codes are
        // ignored.
        switch(requestCode) {
            case 4:
                onModifyResult(resultCode, data);
                break;
            case 5:
                onAddDeviceResult(resultCode, data);
                break;
            case 7:
                onScanResult(resultCode, data);
                break;
            default:
                break;
        }
    }
}
