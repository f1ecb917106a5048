package org.teldetix.video.mode;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A trial view of a paid video as the player core reports it: its type (1, 3, 4 ...), where the
 * trial starts and ends (ms) and the core's JSON about it, from which the tip to show is read
 * ("tipType", "tipContentType").
 */
public class TrialWatchingData {
    public int trysee_type;
    public int trysee_endtime;
    public int trysee_startime;
    public String trysee_json;

    private int tipType;
    private int tipContentType;

    public TrialWatchingData(int type, int endTime, int startTime, String json) {
        this.trysee_type = type;
        this.trysee_endtime = endTime;
        this.trysee_startime = startTime;
        this.trysee_json = json;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                tipType = object.optInt("tipType");
                tipContentType = object.optInt("tipContentType");
            } catch (JSONException e) {
                // no tip in the data
            }
        }
    }

    public int getTipType() {
        return tipType;
    }

    public int getTipContentType() {
        return tipContentType;
    }

    @Override
    public String toString() {
        return "TrialWatchingData{type=" + trysee_type + ", start=" + trysee_startime + ", end=" + trysee_endtime
                + ", json=" + trysee_json + "}";
    }
}
