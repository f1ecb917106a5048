package com.iqiyi.video.qyplayersdk.cupid.data.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A category of an ad's negative feedback (why the user does not want it), with its sub-items
 * (category 11000 opens them). An ad carries them as JSON in its negativeFeedbackConfigs: an array
 * of {"id", "name", "children": [{"id", "name", "order"}]}.
 */
public class NegativeFeedbackCategoryData {
    public int id;
    public String name;
    public List<FeedBackDataItem> children;

    public static class FeedBackDataItem {
        public int id;
        public String name;
        public int order;
        /** Whether the user picked this item in the report list (one at most). */
        public boolean isSelected;
    }

    /** The categories of the given JSON; empty (never null) when it holds none or is not valid. */
    public static List<NegativeFeedbackCategoryData> parse(String json) {
        List<NegativeFeedbackCategoryData> result = new ArrayList<>();
        if (json == null || json.isEmpty()) {
            return result;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj == null) {
                    continue;
                }
                NegativeFeedbackCategoryData data = new NegativeFeedbackCategoryData();
                data.id = obj.optInt("id");
                data.name = obj.optString("name");
                data.children = new ArrayList<>();
                JSONArray children = obj.optJSONArray("children");
                if (children != null) {
                    for (int j = 0; j < children.length(); j++) {
                        JSONObject c = children.optJSONObject(j);
                        if (c != null) {
                            FeedBackDataItem item = new FeedBackDataItem();
                            item.id = c.optInt("id");
                            item.name = c.optString("name");
                            item.order = c.optInt("order");
                            data.children.add(item);
                        }
                    }
                }
                result.add(data);
            }
        } catch (Exception e) {
            result.clear();
        }
        return result;
    }
}
