package com.velreren.zt.live.room.liveroom;

/** The height of the room's bottom bar, kept for those that place themselves above it. */
public final class BottomHeightHolder {
    private static final BottomHeightHolder INSTANCE = new BottomHeightHolder();

    private volatile int bottomHeight;

    private BottomHeightHolder() {
    }

    public static BottomHeightHolder getInstance() {
        return INSTANCE;
    }

    public void setBottomHeight(int height) {
        bottomHeight = height;
    }

    public int getBottomHeight() {
        return bottomHeight;
    }
}
