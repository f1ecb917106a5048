package com.iqiyi.danmaku.contract.model.bean;

/**
 * A danmaku display setting change of the given type (4 is the scroll speed, as the danmaku
 * engine's settings count it); the speed is the level the user's settings use (4 is normal).
 */
public class DanmakuSpeedConfig {
    public static final int TYPE_SPEED = 4;

    private final int type;
    private int speed;

    public DanmakuSpeedConfig(int type) {
        this.type = type;
    }

    public boolean containType(int t) {
        return (type & t) == t;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }
}
