package com.aliyun.iot.aep.sdk.page;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.aliyun.iot.R;
import com.aliyun.iot.aep.sdk.IoTSmart;
import com.aliyun.iot.aep.sdk.framework.config.GlobalConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the country the new account lives in. The choice goes to the country callback set in
 * GlobalConfig; the page stays below the registration it leads to, and the sign-in page closes it
 * once registration succeeded.
 */
public class AliCountryListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ali_country_list);
        AliEmailLoginActivity.countryListActivity = this;
        List<IoTSmart.Country> countries = IoTSmart.getCountryList();
        List<String> names = new ArrayList<>();
        for (IoTSmart.Country country : countries) {
            names.add(country.areaName + "  +" + country.code);
        }
        ListView list = findViewById(R.id.lv_country);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            IoTSmart.ICountrySelectCallBack callBack = GlobalConfig.getInstance().getCountrySelectCallBack();
            if (callBack != null) {
                callBack.onCountrySelect(countries.get(position));
            }
        });
        findViewById(R.id.image_back).setOnClickListener(v -> finish());
    }

    @Override
    protected void onDestroy() {
        if (AliEmailLoginActivity.countryListActivity == this) {
            AliEmailLoginActivity.countryListActivity = null;
        }
        super.onDestroy();
    }
}
