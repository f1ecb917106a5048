/*
 * Rectangle with position and size, defaulting to the origin with width and height 1.
 */
package com.iqiyi.muses.model;

import com.google.gson.annotations.SerializedName;

public class NormalRect {

    @SerializedName("x")
    public float posX = 0;

    @SerializedName("y")
    public float posY = 0;

    @SerializedName("width")
    public float width = 1;

    @SerializedName("height")
    public float height = 1;

    public NormalRect() {
    }

    /**
     * Sets all four values straight from the arguments, in x, y, width, height order.
     */
    public NormalRect(float x, float y, float w, float h) {
        this.posX = x;
        this.posY = y;
        this.width = w;
        this.height = h;
    }
}
