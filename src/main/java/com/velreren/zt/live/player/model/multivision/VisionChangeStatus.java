package com.velreren.zt.live.player.model.multivision;

/** How a switch to another view of a multi-view live went. */
public enum VisionChangeStatus {
    PREPARING,
    SUCCESS,
    FAILED;

    public boolean isSuccess() {
        return this == SUCCESS;
    }
}
