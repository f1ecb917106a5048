package com.velreren.zt.live.player.model.multivision;

/** How a multi-view live lays out its views: the offset the main view is moved by. */
public class MultiViewDisplayMode {
    private int offset;

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
