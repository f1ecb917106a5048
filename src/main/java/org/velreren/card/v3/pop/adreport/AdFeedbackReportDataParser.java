package org.velreren.card.v3.pop.adreport;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdFeedbackReportDataParser {

    /**
     * Turns a JSON array string into AdReportData items in array order, reading "id" as descId,
     * "name" as desc and "order" as orderId.
     */
    public List<AdReportData> parse(String adReportData) {
        List<AdReportData> list = new ArrayList<>();
        try {
            // A malformed or non-array string throws here; the stack trace is printed and the
            // items built so far are returned, possibly none.
            JSONArray array = new JSONArray(adReportData);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                AdReportData data = new AdReportData();
                // A non-object entry still adds an AdReportData with default fields, so list
                // indices match array indices.
                if (o != null) {
                    data.descId = o.optString("id");
                    data.desc = o.optString("name");
                    data.orderId = o.optInt("order");
                }
                list.add(data);
            }
        } catch (JSONException e) {
           ThrowableExtension.printStackTrace(e);
        }
        return list;
    }
}
