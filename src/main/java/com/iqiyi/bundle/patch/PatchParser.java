/*
 * Base for managers that turn a patch reply into Patch objects and answer lookups by name parts;
 * subclasses supply the lookup.
 */
package com.iqiyi.bundle.patch;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionUtils;

public abstract class PatchParser {

    public abstract List<Patch> queryPatches(String prefix, String suffix);

    /**
     * Returns one Patch per entry of "patches" when "code" is 0. A different code, a missing code
     * (read as -1) or text that is not JSON gives null.
     */
    public Patch[] parsePatches(String response) {
        try {
            JSONObject json = new JSONObject(response);
            if (json.optInt("code", -1) == 0) {
                JSONArray array = json.optJSONArray("patches");
                Patch[] patches = new Patch[array.length()];

                for(int i = 0; i < array.length(); ++i) {
                    patches[i] = new Patch(array.optJSONObject(i));
                }
                return patches;
            }
            return null;
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
            return null;
        }
    }
}
