/*
 * Holds extra attributes of a card video, built from an Event's data, and can serialize them to
 * JSON with Gson. build returns null without an event or data. It fills video_type, is3DSource,
 * sub_load_img and isfan, and leaves t_pano and t_3d at 0.
 */
package org.velreren.android.card.video;

import androidx.annotation.Nullable;

import com.google.gson.Gson;

import java.io.Serializable;

import org.velreren.basecard.v3.data.event.Event;

public class VideoExtroInfo implements Serializable {

    public int video_type;
    public int t_pano;
    public int t_3d;
    public String sub_load_img;
    public boolean is3DSource;
    public String isfan;

    public static VideoExtroInfo build(Event event) {
        if (event != null && event.data != null) {
            VideoExtroInfo info = new VideoExtroInfo();
            info.video_type = event.data.video_type;
            // Only the exact value 1 counts as a 3D source; any other value gives false.
            info.is3DSource = event.data.is_3d == 1;
            info.sub_load_img = getSubLoadImg(event);
            info.isfan = event.data.is_fan;
            return info;
        }
        return null;
    }

    @Nullable
    private static String getSubLoadImg(@Nullable Event event) {
        // The sub image is taken only for loading type 1; any other type, or missing loading data,
        // gives null.
        if (event != null && event.data != null && event.data.loading != null && event.data.loading.type == 1) {
            return event.data.loading.sub_img;
        }
        return null;

    }


    public String toJsonString() {
        try {
            Gson gson = new Gson();
            return gson.toJson(this);
        } catch (Exception e) {
            return null;
        }
    }

}
