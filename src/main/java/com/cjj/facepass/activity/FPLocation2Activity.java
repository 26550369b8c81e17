/*
 * City picker for one province. loadCities parses cityDataJson as a JSON array of cities and puts
 * a header row with the province name above the list. Tapping a city returns its name and the
 * province as the activity result, then closes the page.
 */
package com.cjj.facepass.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.adapter.CityAdapter;
import com.cjj.facepass.base.FPBaseActivity;
import com.cjj.facepass.bean.FPCityData;
import com.dalbeto.control.JKImageView;
import com.dalbeto.json.JsonUtil;

import java.util.ArrayList;
import java.util.Collections;

public class FPLocation2Activity extends FPBaseActivity {
    JKImageView backButton;
    ListView cityListView;

    String cityDataJson;
    String provinceName;
    private CityAdapter cityAdapter;

    private ArrayList<FPCityData> cities = new ArrayList<>();

    void onBackClicked() {
        finish();
    }

    void onCitySelected(int position) {
        // List position 0 is the header view added in loadCities, so taps on it are ignored and
        // row n maps to cities[n - 1].
        if (position != 0) {
            Intent intent = new Intent();
            intent.putExtra("CityName", cities.get(position - 1).city);
            intent.putExtra("ProvinceName", provinceName);
            // The two names are joined with no separator; for example, province "Hubei" and city
            // "Wuhan" give "HubeiWuhan".
            intent.putExtra("City", provinceName + cities.get(position - 1).city);

            setResult(RESULT_OK, intent);
            finish();
        }
    }

    void loadCities() {
        Collections.addAll(cities,
                JsonUtil.fromJson(cityDataJson, FPCityData[].class));

        View headerView = getLayoutInflater().inflate(R.layout.facepass_locationbannerholder, null);
        ((TextView) headerView.findViewById(R.id.tvHeader)).setText(provinceName);
        // The header takes list position 0, and onCitySelected offsets for it.
        cityListView.addHeaderView(headerView);

        cityAdapter = new CityAdapter(this, cities);
        cityListView.setAdapter(cityAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
