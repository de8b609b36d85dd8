/*
 * Lets the user pick a province and then a city from lists supplied by UserManager, and returns
 * both names as "province" and "city" extras with RESULT_OK. Tapping a province swaps the province
 * list for a city list. For the six ids in the MUNICIPALITY_ constants, that second list instead
 * shows the children of each of the province's cities. The back control first returns from the
 * city list to the provinces and only then closes the screen.
 */
package com.zenrivo.travel.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrivo.travel.R;
import com.zenrivo.travel.adapter.CityAdapter;
import com.zenrivo.travel.bean.City;
import com.zenrivo.travel.controller.UserManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_setting_city)
public class SettingCityActivity extends Activity {
    /**
     * clickProvince compares the tapped province's id with these six values, and a match sends its
     * second level through getAreaByCitys.
     */
    public static final int MUNICIPALITY_BJ_CID = 110000;
    public static final int MUNICIPALITY_TJ_CID = 120000;
    public static final int MUNICIPALITY_CQ_CID = 500000;
    public static final int MUNICIPALITY_SH_CID = 310000;
    public static final int MUNICIPALITY_HK_CID = 810000;
    public static final int MUNICIPALITY_AM_CID = 820000;
    public static final String KEY_PROVINCE = "provinces";
    public static final String KEY_CITY = "citys";
    public static final String KEY_AREA = "area";

    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.bt_confirm)
    private Button btConfirm;

    @ViewInject(R.id.lv_province)
    private ListView lvProvince;
    @ViewInject(R.id.lv_city)
    private ListView lvCity;

    private UserManager userManager;
    private List<City> provinces;
    private List<City> citys;
    private List<City> areas;

    private String selectPro;
    private String selectCity;

    @OnClick({R.id.back})
    private void clickBack(View v) {
        // A visible city list means a province has been picked, so back returns to the province
        // list and clears selectCity instead of finishing.
        if (lvCity.isShown()) {
            lvCity.setVisibility(View.INVISIBLE);
            lvProvince.setVisibility(View.VISIBLE);
            selectCity = "";
        } else {
            finish();
        }
    }

    @OnItemClick({R.id.lv_city})
    private void clickCity(AdapterView<?> parent, View view, int position, long id) {
        // selectPro was set by the earlier province tap, so the result carries both names.
        City city = (City) parent.getItemAtPosition(position);
        selectCity = city.getName();
        Intent intent = new Intent();
        intent.putExtra("province", selectPro);
        intent.putExtra("city", selectCity);
        setResult(RESULT_OK, intent);
        finish();
    }

    @OnItemClick({R.id.lv_province})
    private void clickProvince(AdapterView<?> parent, View view, int position, long id) {
        lvProvince.setVisibility(View.GONE);
        lvCity.setVisibility(View.VISIBLE);
        City city = (City) parent.getItemAtPosition(position);
        // The cities are loaded before the id check because the municipality branch builds areas
        // from them.
        citys = userManager.getCities(city.getId());
        if (MUNICIPALITY_BJ_CID == city.getId() || MUNICIPALITY_TJ_CID == city.getId()
                || MUNICIPALITY_CQ_CID == city.getId() || MUNICIPALITY_SH_CID == city.getId()
                || MUNICIPALITY_HK_CID == city.getId() || MUNICIPALITY_AM_CID == city.getId()) {
            getAreaByCitys(citys);
            lvCity.setAdapter(new CityAdapter(SettingCityActivity.this, areas));
        } else {
            lvCity.setAdapter(new CityAdapter(SettingCityActivity.this, citys));
        }
        selectPro = city.getName();
    }

    /**
     * Refills the shared areas list with getCitiesByParent results for each city, in order. A null
     * citys leaves it empty. It relies on onCreate having created areas.
     */
    private void getAreaByCitys(List<City> citys) {
        if (areas != null) {
            areas.clear();
        }
        if (citys != null) {
            for (City city : citys) {
                List<City> clist = userManager.getCitiesByParent(city.getId());
                areas.addAll(clist);
            }
        }

    }

    private void init() {
        lvProvince.setAdapter(new CityAdapter(this, provinces));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        userManager = UserManager.getInstance(this);
        tvTitle.setText(R.string.choose_place);
        btConfirm.setVisibility(View.INVISIBLE);
        provinces = userManager.getProvinces();
        // Created once and then cleared and refilled by getAreaByCitys on each municipality tap.
        areas = new ArrayList<City>();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
