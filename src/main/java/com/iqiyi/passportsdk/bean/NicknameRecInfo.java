package com.iqiyi.passportsdk.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A recommended nickname and the kind of recommendation it is.
 */
public class NicknameRecInfo {
    public String nickName;
    public String type;

    public static List<NicknameRecInfo> getNicknameRecInfoList(JSONArray array) {
        List<NicknameRecInfo> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            NicknameRecInfo info = new NicknameRecInfo();
            info.nickName = obj.optString("nickname");
            info.type = obj.optString("type");
            list.add(info);
        }
        return list;
    }
}
