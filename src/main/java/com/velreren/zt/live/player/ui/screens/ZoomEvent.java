package com.velreren.zt.live.player.ui.screens;

/** A pinch on the player: how far the view zooms (negative: in, as the fingers spread). */
public class ZoomEvent {
    private final float scaleDelta;

    private ZoomEvent(Builder builder) {
        this.scaleDelta = builder.scaleDelta;
    }

    public static Builder builder() {
        return new Builder();
    }

    public float getScaleDelta() {
        return scaleDelta;
    }

    public static class Builder {
        private float scaleDelta;

        public Builder setScaleDelta(float scaleDelta) {
            this.scaleDelta = scaleDelta;
            return this;
        }

        public ZoomEvent build() {
            return new ZoomEvent(this);
        }
    }
}
