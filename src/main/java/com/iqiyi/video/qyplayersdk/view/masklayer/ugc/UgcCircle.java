package com.iqiyi.video.qyplayersdk.view.masklayer.ugc;

/** The UGC circle (fan group) a live video belongs to. */
public class UgcCircle {
    private final String circleId;

    public UgcCircle(String circleId) {
        this.circleId = circleId;
    }

    public String getCircleId() {
        return circleId;
    }
}
