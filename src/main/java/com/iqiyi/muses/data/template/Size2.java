/*
 * Gson-mapped integer width and height, both 0 until set.
 */
package com.iqiyi.muses.data.template;

import com.google.gson.annotations.SerializedName;

public class Size2 {
    @SerializedName("width")
    public int width;
    @SerializedName("height")
    public int height;
}
