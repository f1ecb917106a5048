/*
 * Gson target for the channel config node, grouping button styles, a raw bullet config object,
 * rhyme settings, animation entries, and the A/B test and mask test lists. The A/B test and mask
 * fields are stored flat and wrapped into ABTestBean or MaskTestBean objects on request.
 */
package com.iqiyi.danmaku.config.bean;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 对应字段<code>channel_config</code>节点的实体类
 */
public class ChannelConfigBean {
    /**
     * 新版按钮背景的
     */
    @SerializedName("button_style")
    private List<StyleBean> mStyleBean;

    /**
     * 弹幕实体类
     */
    @SerializedName("bullet_config")
    private JsonObject mBulletConfig;

    /**
     * 热修复配置配置的
     */
    @SerializedName("rhyme_config")
    private String mRhymeHotFixConfig;

    /**
     * 弹幕动画的
     */
    @SerializedName("bullet_effect")
    private List<LottieBean> mLottieBeans;

    /**
     * 灰度安全名单
     */
    @SerializedName("ab_test_white")
    private String[] whiteList;
    /**
     * 安全管理灰度开关
     */
    @SerializedName("ab_test_config")
    private List<ABTestBean.Data> ab_test_config;

    @SerializedName("mask_bullet_config")
    private List<MaskTestBean.MaskConfig> maskBulletConfig;
    private MaskTestBean mMaskTestBean;

    public ChannelConfigBean() {
    }

    /**
     * Builds a new ABTestBean from the two flat fields on every call, sharing the list and array
     * references.
     */
    public ABTestBean getABTestBean(){
        return new ABTestBean(ab_test_config,whiteList);
    }

    public JsonObject getBulletConfig() {
        return mBulletConfig;
    }

    public List<LottieBean> getLottieBean() {
        return mLottieBeans;
    }

    /**
     * Likewise wraps the list in a new MaskTestBean on each call.
     */
    public MaskTestBean getMaskBulletConfig() {
        return new MaskTestBean(maskBulletConfig);
    }

    public String getRhymeHotFixConfig() {
        return mRhymeHotFixConfig == null ? "" : mRhymeHotFixConfig;
    }

    /**
     * A null list yields a new empty list that is not stored, so items added to it are lost.
     */
    public List<StyleBean> getStyleBean() {
        return mStyleBean == null ? new ArrayList<>() : mStyleBean;
    }


    public void setLottieBean(List<LottieBean> lottieBeans) {
        mLottieBeans = lottieBeans;
    }

    public void setRhymeHotFixConfig(String rhymeHotFixConfig) {
        mRhymeHotFixConfig = rhymeHotFixConfig;
    }
}
