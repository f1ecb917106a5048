package com.iqiyi.video.qyplayersdk.cupid.data.model;

import androidx.collection.ArrayMap;

/**
 * An ad break's state as the player announces it: the ad (slot) type, its state (e.g. 101 the
 * break starts, 102 it ends), the delivery type, the position and extras (e.g. "ad_data": the
 * ad). The callers name the same values two ways (slotType / adType / type, state / adState /
 * adStatus); the builder and the getters take both. An unset int is -1.
 */
public class AdBreakInfo {
    private final int adType;
    private final int adState;
    private final int deliverType;
    private final int position;
    private final ArrayMap<String, Object> extras;

    private AdBreakInfo(Builder builder) {
        this.adType = builder.adType;
        this.adState = builder.adState;
        this.deliverType = builder.deliverType;
        this.position = builder.position;
        this.extras = builder.extras;
    }

    public int getAdType() {
        return adType;
    }

    public int getType() {
        return adType;
    }

    public int getAdState() {
        return adState;
    }

    public int getState() {
        return adState;
    }

    public int getAdStatus() {
        return adState;
    }

    public int getDeliverType() {
        return deliverType;
    }

    public int getPosition() {
        return position;
    }

    public ArrayMap<String, Object> getExtras() {
        return extras;
    }

    @Override
    public String toString() {
        return "AdBreakInfo{adType=" + adType + ", adState=" + adState + ", deliverType=" + deliverType
                + ", position=" + position + ", extras=" + extras + "}";
    }

    public static final class Builder {
        private int adType = -1;
        private int adState = -1;
        private int deliverType = -1;
        private int position = -1;
        private ArrayMap<String, Object> extras;

        public Builder setAdType(int adType) {
            this.adType = adType;
            return this;
        }

        public Builder slotType(int slotType) {
            return setAdType(slotType);
        }

        public Builder setAdState(int adState) {
            this.adState = adState;
            return this;
        }

        public Builder state(int state) {
            return setAdState(state);
        }

        public Builder deliverType(int deliverType) {
            this.deliverType = deliverType;
            return this;
        }

        public Builder position(int position) {
            this.position = position;
            return this;
        }

        public Builder setExtras(ArrayMap<String, Object> extras) {
            this.extras = extras;
            return this;
        }

        public Builder extras(ArrayMap<String, Object> extras) {
            return setExtras(extras);
        }

        public AdBreakInfo build() {
            return new AdBreakInfo(this);
        }
    }
}
