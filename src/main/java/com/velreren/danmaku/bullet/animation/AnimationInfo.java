/*
 * Holds an animation's width, height, frame count and loop count, fixed once in the constructor
 * and only read afterwards; being abstract, it gets these values from a subclass constructor
 * calling super.
 */
package com.velreren.danmaku.bullet.animation;

public abstract class AnimationInfo {

    private final int width;
    private final int height;
    private final int frameCount;
    private final int loopCount;

    public AnimationInfo(int width, int height, int frameCount, int loopCount) {
        this.width = width;
        this.height = height;
        this.frameCount = frameCount;
        this.loopCount = loopCount;
    }

    public int getLoopCount() {
        return loopCount;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }
}
