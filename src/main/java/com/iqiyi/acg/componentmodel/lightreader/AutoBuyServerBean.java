/*
 * Carries a balance and serializes it in toString as a JSON object with one key.
 */
package com.iqiyi.acg.componentmodel.lightreader;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoBuyServerBean {
    //七奇币余额
    public double qiBalance;

    @Override
    public String toString() {
        JSONObject obj = new JSONObject();
        try {
            // A NaN or infinite value makes put throw; the empty catch then leaves the object
            // empty, so toString yields {}.
            obj.put("qiBalance", qiBalance);
        } catch(JSONException e) {
        }

        return obj.toString();
    }
}
