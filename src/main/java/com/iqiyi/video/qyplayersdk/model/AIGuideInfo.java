package com.iqiyi.video.qyplayersdk.model;

import org.json.JSONObject;

/**
 * The AI guide settings of a video (the v-play answer's "ai_guide" object), kept as given.
 */
public class AIGuideInfo {
    private final JSONObject data;

    private AIGuideInfo(JSONObject data) {
        this.data = data;
    }

    /** The guide of the "ai_guide" object; null when the answer has none. */
    public static AIGuideInfo parse(JSONObject json) {
        return json == null ? null : new AIGuideInfo(json);
    }

    public JSONObject getData() {
        return data;
    }
}
