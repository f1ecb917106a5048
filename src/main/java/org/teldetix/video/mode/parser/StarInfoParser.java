/*
 * Turns a JSON object whose values are star records into an insertion-ordered map of StarInfo,
 * keyed by each record's own id, through one shared, eagerly created instance.
 */
package org.teldetix.video.mode.parser;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;

import org.teldetix.video.mode.StarInfo;
import org.json.JSONException;
import org.json.JSONObject;

public class StarInfoParser {

    private static final StarInfoParser INSTANCE = new StarInfoParser();

    private StarInfoParser() {

    }

    public static StarInfoParser getInstance() {
        return INSTANCE;
    }

    public Map<String, StarInfo> parseStarInfo(JSONObject data) {
        if(data == null) {
            return null;
        }
        Map<String, StarInfo> results = new LinkedHashMap<>();
        try {
            Iterator<String> starsId = data.keys();
            while(starsId.hasNext()) {
                // getJSONObject throws if a value is not an object, and the catch sits outside the
                // loop, so stars read before that point are kept and the rest are dropped.
                // Example: {"a":{"id":"7"},"b":1} gives a map holding only "7", and the error is
                // logged.
                JSONObject obj = data.getJSONObject(starsId.next());
                StarInfo info = new StarInfo();
                String id = obj.optString("id");
                String avatarUrl = obj.optString("img");
                String name = obj.optString("name");
                info.setId(id);
                info.setAvatarUrl(avatarUrl);
                info.setName(name);
                // The key is the inner id, not the outer JSON key, so a repeated id replaces the
                // earlier StarInfo and a missing id is stored under the empty string.
                results.put(id, info);
            }
        } catch (JSONException e) {
            PlayerLog.logErrorFormatted("StarInfoParser", "Parse exception, star info json=", data);
        }
        return results;
    }
}
