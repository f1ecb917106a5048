/*
 * Serializable bean that Gson fills from per-video danmaku JSON. Fields marked with SerializedName
 * take the named JSON keys; the rest bind by their own names. Getters return the stored values as
 * they are, except starList and bucket, which turn null (and, for bucket, empty) into "". Three
 * setters let the hot attitudes, round paths and spoiler be replaced after parsing.
 */
package com.iqiyi.danmaku.danmaku.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.danmaku.config.bean.LottieBean;
import com.iqiyi.danmaku.config.bean.PotentBean;
import com.iqiyi.danmaku.config.bean.RoundPathBean;
import com.iqiyi.danmaku.config.bean.SpoilerBean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public class AirEntity implements Serializable {
    /**
     * Nested object bound from the "rhyme" key; it stays null when the key is absent.
     */
    private RhymeData rhyme;
    private String type;
    private String starList;
    private String bucket;
    private boolean hasMask;
    private boolean hasGift;
    private boolean hasQuickBullet;
    private @SerializedName("userWeight")
    int mWeight;
    private @SerializedName("likeEffect")
    String mLikeEffect;
    private @SerializedName("topBulletUrl")
    String mTopBulletUrl;
    private @SerializedName("dissEffect")
    String mDissEffect;
    private @SerializedName("count")
    long mDanmakuSize = -1;
    private @SerializedName("effectList")
    List<LottieBean> mLottieBeans;
    private @SerializedName("bapingInfoList")
    List<PotentBean> mPotentBeans;
    private @SerializedName("hotAttitudeIndexList")
    Map<Integer, Map<Integer, Long>> mHotAttitudes;
    private @SerializedName("maskStarInfos")
    List<RoundPathBean> mRoundPathBeans;
    private @SerializedName("spoiler")
    SpoilerBean mSpoilerBean;

    public String getTopBulletUrl() {
        return mTopBulletUrl;
    }

    public int getUserWeight() {
        return mWeight;
    }

    public RhymeData getRhyme() {
        return rhyme;
    }

    public String getLikeEffect() {
        return mLikeEffect;
    }

    public String getStarList() {
        // Null becomes "", so callers can use the string without a null check.
        return starList == null ? "" : starList;
    }

    public boolean isHasMask() {
        return hasMask;
    }

    public boolean isHasGift() {
        return hasGift;
    }

    public boolean isHasQuickBullet() {
        return hasQuickBullet;
    }

    public String getType() {
        return type;
    }

    public String getBucket() {
        // TextUtils.isEmpty covers both null and "", so callers get "" in either case.
        return TextUtils.isEmpty(bucket) ? "" : bucket;
    }

    public String getDissEffect() {
        return mDissEffect;
    }

    public long getDanmakuSize() {
        return mDanmakuSize;
    }

    /**
     * The list fields are null when their JSON key is missing; this getter, getPotentBeans and
     * getRoundPathBeans are marked Nullable for that.
     */
    @Nullable
    public List<LottieBean> getLottieBeans() {
        return mLottieBeans;
    }

    public Map<Integer, Map<Integer, Long>> getHotAttitudes() {
        return mHotAttitudes;
    }

    @Nullable
    public List<PotentBean> getPotentBeans() {
        return mPotentBeans;
    }

    @Nullable
    public List<RoundPathBean> getRoundPathBeans() {
        return mRoundPathBeans;
    }

    public SpoilerBean getSpoilerBean(){
        return mSpoilerBean;
    }

    /**
     * Stores the caller's map reference as given; later changes to that map show through
     * getHotAttitudes.
     */
    public void setHotAttitudes(Map<Integer, Map<Integer, Long>> hotAttitudes) {
        mHotAttitudes = hotAttitudes;
    }

    public void setRoundPathBeans(List<RoundPathBean> roundPathBeans) {
        this.mRoundPathBeans = roundPathBeans;
    }

    public void setSpoilerBean(SpoilerBean spoilerBean) {
        this.mSpoilerBean = spoilerBean;
    }
}
