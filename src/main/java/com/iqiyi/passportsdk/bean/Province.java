package com.iqiyi.passportsdk.bean;

import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.passportsdk.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A province of the city picker. The list comes from the city-list reply:
 * {"data":[{"code":..,"name":..,"cities":[{"code":..,"name":..},..]},..]}.
 */
public class Province {
    public static final List<Province> sProvinces = new ArrayList<>();
    public static Province sCheckedProvince;

    public String code;
    public String name;
    public boolean isChecked;

    public Province(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public static void prepare(JSONObject json) {
        sProvinces.clear();
        JSONArray array = json == null ? null : json.optJSONArray("data");
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj != null) {
                sProvinces.add(new Province(obj.optString("code"), obj.optString("name")));
            }
        }
    }

    /**
     * Checks the current user's province, or none.
     */
    public static void resetCheckState() {
        UserInfo user = PassportSdkFacade.getCurrentUser();
        String current = user != null && user.getLoginResponse() != null ? user.getLoginResponse().province : null;
        sCheckedProvince = null;
        for (Province p : sProvinces) {
            p.isChecked = p.code != null && p.code.equals(current);
            if (p.isChecked) {
                sCheckedProvince = p;
            }
        }
        City.selectProvince(sCheckedProvince);
    }

    public static void check(Province province) {
        for (Province p : sProvinces) {
            p.isChecked = p == province;
        }
        sCheckedProvince = province;
        City.selectProvince(province);
    }

    public static int getCheckedPositon() {
        return sCheckedProvince == null ? 0 : sProvinces.indexOf(sCheckedProvince);
    }
}
