package com.velreren.zt.live.room.liveroom.multivision;

/** The portrait player's multi-view guide, offered until KEY_PORT_GUIDE_SHOWN is set. */
public class PortGuideLayer extends VisionGuideLayer {
    public PortGuideLayer() {
        super("KEY_PORT_GUIDE_SHOWN", false);
    }
}
