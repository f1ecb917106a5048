package com.iqiyi.passportsdk.bean;

import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.passportsdk.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A city of the city picker, kept per province code; sCurrentCitys holds the cities of the
 * checked province.
 */
public class City {
    public static final Map<String, List<City>> sCityMap = new HashMap<>();
    public static final List<City> sCurrentCitys = new ArrayList<>();
    public static City sCheckedCity;

    public String code;
    public String name;
    public boolean isChecked;

    public City(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public static void prepare(JSONObject json) {
        sCityMap.clear();
        JSONArray array = json == null ? null : json.optJSONArray("data");
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject prov = array.optJSONObject(i);
            if (prov == null) {
                continue;
            }
            List<City> cities = new ArrayList<>();
            JSONArray cityArr = prov.optJSONArray("cities");
            for (int j = 0; cityArr != null && j < cityArr.length(); j++) {
                JSONObject c = cityArr.optJSONObject(j);
                if (c != null) {
                    cities.add(new City(c.optString("code"), c.optString("name")));
                }
            }
            sCityMap.put(prov.optString("code"), cities);
        }
    }

    static void selectProvince(Province province) {
        sCurrentCitys.clear();
        List<City> cities = province == null ? null : sCityMap.get(province.code);
        if (cities != null) {
            sCurrentCitys.addAll(cities);
        }
        sCheckedCity = null;
        for (City c : sCurrentCitys) {
            if (c.isChecked) {
                sCheckedCity = c;
            }
        }
    }

    /**
     * Checks the current user's city among the checked province's cities, or none.
     */
    public static void resetCheckState() {
        UserInfo user = PassportSdkFacade.getCurrentUser();
        String current = user != null && user.getLoginResponse() != null ? user.getLoginResponse().city : null;
        sCheckedCity = null;
        for (City c : sCurrentCitys) {
            c.isChecked = c.code != null && c.code.equals(current);
            if (c.isChecked) {
                sCheckedCity = c;
            }
        }
    }

    public static void check(City city) {
        for (City c : sCurrentCitys) {
            c.isChecked = c == city;
        }
        sCheckedCity = city;
    }

    public static int getCheckedPositon() {
        return sCheckedCity == null ? 0 : sCurrentCitys.indexOf(sCheckedCity);
    }
}
