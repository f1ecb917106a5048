/*
 * Texture effect of type 19 whose parameter JSON comes from its property text, with the
 * load_textures_at_once flag added. Subclasses set their own effect type after this constructor
 * runs.
 */
package com.iqiyi.muses.model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class TextureEffectInfo extends MuseImageEffect.ImageEffectInfo {

    /**
     * Expected to hold a JSON object as text, because generateJsonString parses it.
     */
    @SerializedName("property") public String property = "";
    @SerializedName("path") public String path;
    @SerializedName("load_textures_at_once") public boolean loadTexturesAtOnce = true;

    public TextureEffectInfo() {
        effectType = 19;
    }

    @Override
    public MuseImageEffect.ImageEffectInfo copy() {
        // Copies the three texture fields only when the base copy returns this same class.
        MuseImageEffect.ImageEffectInfo info = super.copy();
        if (info instanceof TextureEffectInfo) {
            ((TextureEffectInfo) info).property = property;
            ((TextureEffectInfo) info).path = path;
            ((TextureEffectInfo) info).loadTexturesAtOnce = loadTexturesAtOnce;
        }
        return info;
    }

    @Override
    public String generateJsonString() {
        String jsonString = "";
        try {
            // Parses property and adds the flag; property {"a":1} with the flag true gives
            // {"a":1,"load_textures_at_once":true}.
            JSONObject jobj = new JSONObject(property);
            jobj.put("load_textures_at_once", loadTexturesAtOnce);
            jsonString = jobj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // When property does not parse as a JSON object, it is returned unchanged and the flag
            // is left out.
            jsonString = property;
        }
        return jsonString;
    }
}
