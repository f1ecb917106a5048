/*
 * Gson-mapped placement of a clip: scale, position and size as Point2 values, a rotation, and
 * optional overlay corners as PointF. Fresh instances start at scale 1,1, position 0,0 and size
 * 1,1. The copy constructor builds new point objects, so changing the copy never touches the
 * source.
 */
package com.iqiyi.muses.data.template;

import android.graphics.PointF;

import com.google.gson.annotations.SerializedName;

public class ClipTransform {
    @SerializedName("scale")
    public Point2 scale = new Point2(1f, 1f);
    @SerializedName("position")
    public Point2 position = new Point2(0, 0);
    @SerializedName("rotation")
    public double rotation;
    @SerializedName("size")
    public Point2 size = new Point2(1f, 1f);
    /** Corners of an overlay's rect; the engine gets [topLeft, bottomRight] only when both are set. */
    @SerializedName("top_left")
    public PointF topLeft;
    @SerializedName("bottom_right")
    public PointF bottomRight;

    public ClipTransform() {
    }

    /**
     * src must be non-null, because its fields are read at once, unlike the null-tolerant copies
     * in Rect2 and AttachInfo.
     */
    public ClipTransform(ClipTransform src) {
        // A null point in src, for example one that JSON set to null, falls back to the same
        // default as a fresh instance instead of staying null.
        if (src.scale == null) {
            this.scale = new Point2(1f, 1f);
        } else {
            this.scale = new Point2(src.scale);
        }
        if (src.position == null) {
            this.position = new Point2(0, 0);
        } else {
            this.position = new Point2(src.position);
        }
        this.rotation = src.rotation;
        if (src.size == null) {
            this.size = new Point2(1f, 1f);
        } else {
            this.size = new Point2(src.size);
        }
        if (src.topLeft != null) {
            this.topLeft = new PointF(src.topLeft.x, src.topLeft.y);
        }
        if (src.bottomRight != null) {
            this.bottomRight = new PointF(src.bottomRight.x, src.bottomRight.y);
        }
    }
}
