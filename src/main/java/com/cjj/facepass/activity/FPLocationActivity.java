package com.cjj.facepass.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.cjj.facepass.adapter.LocationAdapter;
import com.cjj.facepass.api.ApiClient;
import com.cjj.facepass.bean.FPLocationData;
import com.dalbeto.control.JKImageView;
import com.dalbeto.json.JsonConverter;

import java.util.ArrayList;

public class FPLocationActivity extends FPBaseActivity {
    JKImageView backButton;
    ListView locationListView;
    ArrayList<FPLocationData> locations = new ArrayList<>();
    LocationAdapter locationAdapter;

    /**
     * This must match the request code handled in FPLocationActivity_.onActivityResult.
     */
    private final int cityRequestCode = 1;

    private void loadProvinces() {
        showProgress("正在获取区域信息...");
        ApiClient.getProvinces(new OnSimpleRequestListener() {
            @Override
            public void onRequestFinished(boolean result, String value) {
                dismissProgress();
            }
        });
    }

    void onBackClicked() {
        finish();
    }

    void openCityPicker(int position) {
        Intent intent = new Intent(this, FPLocation2Activity_.class);
        // The chosen province's cities are sent as JSON under "CityData", which the city page
        // reads.
        intent.putExtra("CityData", JsonConverter.toJson(locations.get(position).cities));
        startPageForResult(intent, cityRequestCode);
    }

    /**
     * A picked city's result is forwarded unchanged to this page's caller. On cancel, this page
     * stays open.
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

        loadProvinces();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
