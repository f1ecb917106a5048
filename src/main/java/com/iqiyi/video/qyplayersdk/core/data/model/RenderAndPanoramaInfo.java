/*
 * Reads render settings from a JSON string once, in the constructor: render_effect, fov_base and
 * fov_current. Null, empty or unparsable input leaves renderEffect 0 and both fov values 0.0, and
 * only renderEffect can be read back.
 */
package com.iqiyi.video.qyplayersdk.core.data.model;

import android.text.TextUtils;

import org.json.JSONObject;

public class RenderAndPanoramaInfo {
    private int renderEffect = 0;
    private double fovBase;
    private double fovCurrent;

    public RenderAndPanoramaInfo(String effect) {
        init(effect);
    }

    private void init(String effect) {
        if (TextUtils.isEmpty(effect)) return;

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(effect);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (jsonObject != null) {
            // optInt gives 0 for a missing key, but optDouble gives NaN, so a parsed object
            // lacking fov_base turns that field into NaN rather than 0.0.
            renderEffect = jsonObject.optInt("render_effect");
            fovBase = jsonObject.optDouble("fov_base");
            fovCurrent = jsonObject.optDouble("fov_current");
        }
    }

    public int getRenderEffect() {
        return renderEffect;
    }
}
