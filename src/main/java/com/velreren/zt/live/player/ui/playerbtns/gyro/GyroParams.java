package com.velreren.zt.live.player.ui.playerbtns.gyro;

import org.json.JSONException;
import org.json.JSONObject;

/** The gyro command's argument: its flag (1 on, 0 off) as the player core's JSON. */
public class GyroParams {
    private final int flag;

    private GyroParams(int flag) {
        this.flag = flag;
    }

    public static GyroParamsBuilder builder() {
        return new GyroParamsBuilder();
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("flag", flag);
        } catch (JSONException e) {
        }
        return json.toString();
    }

    public static class GyroParamsBuilder {
        private int flag;

        public GyroParamsBuilder setFlag(int flag) {
            this.flag = flag;
            return this;
        }

        public GyroParams build() {
            return new GyroParams(flag);
        }
    }
}
