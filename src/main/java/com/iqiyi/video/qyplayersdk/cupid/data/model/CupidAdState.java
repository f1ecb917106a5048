/*
 * Describes one ad state change as a fixed set of values assembled through the nested Builder.
 * Each builder setter stores its argument and returns the same builder for chaining. build()
 * copies the builder's current values into a new CupidAdState, so one builder can produce several
 * states in turn. The int values left unset keep -1, and the extra-data map defaults to a fresh
 * empty ArrayMap for each builder.
 */
package com.iqiyi.video.qyplayersdk.cupid.data.model;

import androidx.collection.ArrayMap;

import com.iqiyi.video.qyplayersdk.cupid.QYAdState;
import com.iqiyi.video.qyplayersdk.cupid.QYAdType;

/**
 * 广告过程中广播的广告状态
 */
public class CupidAdState {
    public static class Builder {
        private int adType = -1;
        private int adState = -1;
        private int adCategory = -1;
        private boolean isClearAd = false;
        private ArrayMap<String, Object> adExtra = new ArrayMap<>();
        private int deliverType = -1;

        public Builder adType(int adType) {
            this.adType = adType;
            return this;
        }

        public Builder adState(int adState) {
            this.adState = adState;
            return this;
        }

        public Builder adCategory(int adCategory) {
            this.adCategory = adCategory;
            return this;
        }

        public Builder adExtra(ArrayMap<String, Object> adExtra) {
            this.adExtra = adExtra;
            return this;
        }

        public Builder deliverType(int deliverType) {
            this.deliverType = deliverType;
            return this;
        }

        public CupidAdState build() {
            return new CupidAdState(this);
        }
    }

    private CupidAdState(Builder builder) {
        this.mAdType = builder.adType;
        this.mAdState = builder.adState;
        this.mAdCategory = builder.adCategory;
        this.mIsClearAd = builder.isClearAd;
        // The map reference is shared, not copied: two states built from one builder share a
        // single ArrayMap, and changes made to it after build() show in both.
        this.mAdExtra = builder.adExtra;
        this.mDeliverType = builder.deliverType;
    }

    //广告类型
    private final int mAdType;
    //广告播放阶段
    private final int mAdState;
    //广告样式类型
    private final int mAdCategory;
    //当前广告阶段是否清理广告
    private final boolean mIsClearAd;
    //广告相关的一些数据
    private final ArrayMap<String, Object> mAdExtra;
    //交付类型 1:普通小窗；2:分会场小窗
    private final int mDeliverType;

    public int getAdType() {
        return this.mAdType;
    }

    public int getAdState() {
        return this.mAdState;
    }

    public int getDeliverType() {
        return this.mDeliverType;
    }

    public ArrayMap<String, Object> getAdExtra() {
        return this.mAdExtra;
    }

    /**
     * Renders type and state as names through QYAdType and QYAdState, while the category prints as
     * its raw number; the extra map and the deliver type are left out.
     */
    @Override
    public String toString() {
        return "CupidAdState{" +
                "mAdType=" + QYAdType.getAdTypeName(this.mAdType) +
                ", mAdState=" + QYAdState.adStateToString(this.mAdState) +
                ", mIsClearAd=" + this.mIsClearAd +
                ", mAdCategory=" + this.mAdCategory +
                '}';
    }
}
