/*
 * Collects the preload resource strings from the gphone array into a PreloadRes, skipping empty
 * entries. Without that array an empty PreloadRes is returned rather than null.
 */
package org.teldetix.video.ivos.template.data.ui.preload;

import android.text.TextUtils;

import org.teldetix.video.ivos.template.data.IDataParser;
import org.json.JSONArray;
import org.json.JSONObject;

public class PreloadResParser implements IDataParser<PreloadRes> {
    @Override
    public PreloadRes parse(JSONObject jsonObject) {
        PreloadRes preloadRes = new PreloadRes();
        final JSONArray jsonArray = jsonObject.optJSONArray("gphone");
        if (jsonArray == null) {
            return preloadRes;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            // Non-string entries are stringified by optString.
            String item = jsonArray.optString(i);
            if (!TextUtils.isEmpty(item)) {
                preloadRes.resources.add(item);
            }
        }
        return preloadRes;
    }
}
