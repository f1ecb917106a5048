/*
 * Like count for an item, whose toString gives JSON with total only: a total of 5 becomes
 * {"total":5}, and id is left out.
 */
package com.iqiyi.acg.communitycomponent.data;

import org.json.JSONException;
import org.json.JSONObject;

public class LikeBean {
    public long id;
    public long total;

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("total", total);
        } catch (JSONException e) {
            //ignore
        }
        return jsonObject.toString();
    }
}
