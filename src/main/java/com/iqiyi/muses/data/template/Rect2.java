/*
 * Gson-mapped float rectangle whose width and height default to 1 rather than 0.
 */
package com.iqiyi.muses.data.template;

import com.google.gson.annotations.SerializedName;

public class Rect2 {
    @SerializedName("x")
    public float x;
    @SerializedName("y")
    public float y;
    @SerializedName("width")
    public float width = 1f;
    @SerializedName("height")
    public float height = 1f;

    public Rect2() {
    }

    public Rect2(Rect2 rect) {
        // A null rect gives the default 0,0,1,1 rectangle, so TrackItem's copy always gets a
        // non-null rect.
        if (rect != null) {
            this.x = rect.x;
            this.y = rect.y;
            this.width = rect.width;
            this.height = rect.height;
        }
    }
}
