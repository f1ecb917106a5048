package com.iqiyi.video.qyplayersdk.cupid;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Size and anchor data for an ad container, all in pixels. Every field except useDefaultSize
 * starts at 0 and is set directly by the caller.
 */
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
     * Only the default-size flag is set here; the sizes and anchor stay 0 until assigned.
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
        return false;
    }
}
