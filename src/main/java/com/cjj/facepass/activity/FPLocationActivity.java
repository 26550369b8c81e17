/*
 * Province picker, the first of two steps in choosing a location. showLocations binds an adapter
 * to the locations list and then requests provinces and cities with the stored user name and
 * password. The response parser fills that same list, and the adapter is then refreshed. Picking a
 * province opens FPLocation2Activity with that province's cities. If it returns RESULT_OK, its
 * result intent is passed back unchanged as this page's result.
 */
package com.cjj.facepass.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.cjj.facepass.adapter.LocationAdapter;
import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseActivity;
import com.cjj.facepass.bean.FPLocationItemData1;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.control.JKImageView;
import com.dalbeto.control.ToastUtils2;
import com.dalbeto.json.JsonUtil;

import java.util.ArrayList;
import java.util.Map;

public class FPLocationActivity extends FPBaseActivity {
    JKImageView backButton;
    ListView locationListView;
    ArrayList<FPLocationItemData1> locations = new ArrayList<>();
    LocationAdapter locationAdapter;

    private final int cityRequestCode = 1;

    private void loadProvinces() {
        showLoadingNotCancelable("正在获取区域信息...");
        ApiRequestFactory.buildProvinceAndCityRequest(new RequestCallback() {
            @Override
            public void onSuccess(Map<String, String> headers, String body, byte[] data) {
                // Both callbacks hide the loading dialog first, because the user cannot cancel it.
                hideLoading();
                // The parser fills locations in place and returns an error text; an empty string
                // means success.
                String error = ResponseParser.parseLocationList(body, locations);
                if (error.equals("")) {
                    // The adapter was built over this same list in showLocations, so only a
                    // refresh is needed.
                    locationAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils2.showToast(error, 1);
                }
            }

            @Override
            public void onFailure(int code) {
                hideLoading();
                ToastUtils2.showToast("网络异常", 1);
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), "");
    }

    void onBackClicked() {
        finish();
    }

    void openCityPicker(int position) {
        Intent intent = new Intent(this, FPLocation2Activity_.class);
        // The chosen province's cities are sent as JSON under "CityData", and its name under
        // "ProvinceName", which the city page reads.
        intent.putExtra("CityData", JsonUtil.toJson(locations.get(position).cities));
        intent.putExtra("ProvinceName", locations.get(position).province);
        startActivityForResultIfAllowed(intent, cityRequestCode);
    }

    /**
     * Only a successful city pick closes this page. A cancelled pick leaves the province list open
     * for another choice.
     */
    void onCityPicked(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    void showLocations() {
        locationAdapter = new LocationAdapter(this, locations);
        locationListView.setAdapter(locationAdapter);

        // The adapter is attached before the request, so onSuccess always has an adapter to
        // refresh.
        loadProvinces();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
