/*
 * Pairs a payload of any type, read from the "meta" key, with the BizCriteria from the "criteria"
 * key that decides whether the entry applies; both getters return null when Gson found no such
 * key.
 */
package com.iqiyi.danmaku.bizcenter.bizbase;

import com.google.gson.annotations.SerializedName;

import javax.annotation.Nullable;

/**
 * 配置的通用模型
 */
public class BizModel<T> {

    @SerializedName("meta")
    private T mMeta;

    @SerializedName("criteria")
    private BizCriteria mCriteria;

    public @Nullable
    BizCriteria getCriteria() {
        return mCriteria;
    }

    public @Nullable
    T getMeta() {
        return mMeta;
    }

    public void setCriteria(BizCriteria criteria) {
        mCriteria = criteria;
    }

    public void setMeta(T meta) {
        mMeta = meta;
    }

    @Override
    public String toString() {
        return "BizModel{" +
                "mMeta=" + mMeta +
                ", mCriteria=" + mCriteria +
                '}';
    }
}
