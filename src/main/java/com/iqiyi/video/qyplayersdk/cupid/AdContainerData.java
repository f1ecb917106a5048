/*
 * Describes the on-screen box an ad is laid out in: a default-sizing flag, the parent's pixel
 * width and height, an anchor point, and a safe height for overlay ads. Callers fill the public
 * fields after construction. Two instances are equal only when the flag and all five floats match,
 * and hashCode mixes the same six values, so instances can be compared for changes or used as map
 * keys.
 */
package com.iqiyi.video.qyplayersdk.cupid;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AdContainerData {

    public boolean useDefaultSize;

    /**
     * 父容器的宽度
     * 单位：pixel
     */
    public float parentWidth;

    /**
     * 父容器的高度
     * 单位：pixel
     */
    public float parentHeight;


    /**
     * 锚点的x坐标
     * 单位：pixel
     */
    public float basePointX;


    /**
     * 锚点的y坐标
     * 单位：pixel
     */
    public float basePointY;


    /**
     * 蒙层安全高度
     * 单位：pixel
     */
    public float safeHeightForOverlayAd;

    /**
     * Only the sizing flag is set here; the five float fields stay at 0.0f until the caller
     * assigns them.
     */
    public AdContainerData(boolean useDefaultSize) {
        this.useDefaultSize = useDefaultSize;
    }

    @NonNull
    @Override
    public String toString() {
        return new StringBuilder("[AdContainerData] ")
                .append("useDefaultSize=").append(useDefaultSize).append("; ")
                .append("parentWidth=").append(parentWidth).append("; ")
                .append("parentHeight=").append(parentHeight).append("; ")
                .append("basePointXCoordinate=").append(basePointX).append("; ")
                .append("basePointYCoordinate=").append(basePointY).append("; ")
                .append("safeHeightForOverlayAd=").append(safeHeightForOverlayAd)
                .toString();
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        AdContainerData other = (AdContainerData) obj;
        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f. This matches
        // floatToIntBits in hashCode, so equal objects always hash alike.
        return useDefaultSize == other.useDefaultSize
                && Float.compare(parentWidth, other.parentWidth) == 0
                && Float.compare(parentHeight, other.parentHeight) == 0
                && Float.compare(basePointX, other.basePointX) == 0
                && Float.compare(basePointY, other.basePointY) == 0
                && Float.compare(safeHeightForOverlayAd, other.safeHeightForOverlayAd) == 0;
    }

    @Override
    public int hashCode() {
        // Seeds with 1 or 0 for the flag, then folds in each float's bit pattern with the
        // multiply-by-31 step. With the flag true and every float at 0.0f, the result goes 1, 31,
        // 961, 29791, 923521, 28629151.
        int result = useDefaultSize ? 1 : 0;
        result = 31 * result + Float.floatToIntBits(parentWidth);
        result = 31 * result + Float.floatToIntBits(parentHeight);
        result = 31 * result + Float.floatToIntBits(basePointX);
        result = 31 * result + Float.floatToIntBits(basePointY);
        result = 31 * result + Float.floatToIntBits(safeHeightForOverlayAd);
        return result;
    }
}
