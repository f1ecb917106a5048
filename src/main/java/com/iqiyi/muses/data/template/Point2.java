/*
 * Gson-mapped pair of double coordinates with a field-by-field copy constructor.
 */
package com.iqiyi.muses.data.template;

import com.google.gson.annotations.SerializedName;

public class Point2 {
    @SerializedName("x")
    public double x;
    @SerializedName("y")
    public double y;

    public Point2(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * src must be non-null, and ClipTransform checks for that before calling.
     */
    public Point2(Point2 src) {
        this.x = src.x;
        this.y = src.y;
    }
}
