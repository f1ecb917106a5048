/*
 * Parses a JSON object of objects carrying img, id and name into StarInfo entries added to the
 * given StarInfoMap, which is created when null and returned in every case.
 */
package org.teldetix.video.mode.util;

import android.text.TextUtils;

import java.util.Iterator;

import org.teldetix.video.mode.StarInfo;
import org.teldetix.video.mode.StarInfoMap;
import org.json.JSONException;
import org.json.JSONObject;

public class StarInfoUtils {

    public static StarInfoMap updateStarInfoMap(StarInfoMap starInfoMap, String json) {
        if (starInfoMap == null) {
            starInfoMap = new StarInfoMap();
        }
        if (TextUtils.isEmpty(json)) {
            return starInfoMap;
        }
        try {
            JSONObject jo = new JSONObject(json);
            Iterator<String> joIterator = jo.keys();
            if (joIterator == null)
                return starInfoMap;
            while (joIterator.hasNext()) {
                String ji = joIterator.next();
                // A value that is not an object throws here, which ends the loop and keeps the
                // earlier entries.
                JSONObject jio = jo.getJSONObject(ji);
                StarInfo info = new StarInfo();
                String imgUrl = jio.optString("img");
                String id = jio.optString("id");
                String name = jio.optString("name");
                info.setAvatarUrl(imgUrl);
                info.setId(id);
                info.setName(name);
                // Entries are keyed by the inner id, not the outer key, so a repeated id replaces
                // the earlier entry.
                starInfoMap.getMap().put(id, info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return starInfoMap;
    }
}
