package com.iqiyi.video.qyplayersdk.core.data.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The settings the big core is created with (PlayerParamsBuilder.buildPlayerConfig from a
 * MediaInfo): title/trailer skips, subtitle rendering, the decoder (index and its JSON
 * description), the user's decode type, colour blindness, the kernel, extend info.
 */
public class PlayerConfig {
    public boolean skip_titles;
    public boolean skip_trailer;
    public int subtitle_render;
    public String extend_info = "";
    public int userDecodeType;
    /** -1: the decoder the core chooses. */
    public int decoderIndex = -1;
    public String decoder_type = "";
    public int colorBlindnessType;
    /** -1: no kernel chosen yet. */
    public int kernelType = -1;

    /** The settings as the engine is created with them (MctoPlayerAppInfo.settings): JSON, a key per field. */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("skip_titles", skip_titles).put("skip_trailer", skip_trailer)
                    .put("subtitle_render", subtitle_render).put("extend_info", extend_info)
                    .put("userDecodeType", userDecodeType).put("decoderIndex", decoderIndex)
                    .put("decoder_type", decoder_type).put("colorBlindnessType", colorBlindnessType)
                    .put("kernelType", kernelType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    public String toString() {
        return "PlayerConfig{skip_titles=" + skip_titles + ", skip_trailer=" + skip_trailer
                + ", subtitle_render=" + subtitle_render + ", decoderIndex=" + decoderIndex
                + ", decoder_type=" + decoder_type + ", userDecodeType=" + userDecodeType
                + ", kernelType=" + kernelType + ", extend_info=" + extend_info + "}";
    }
}
