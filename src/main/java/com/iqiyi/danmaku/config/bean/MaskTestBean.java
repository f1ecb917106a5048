package com.iqiyi.danmaku.config.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The mask bullet test (mask_bullet_config of the channel config): ChannelConfigBean builds one
 * from its own list, and DanmakuSettingConfig applies it.
 */
public class MaskTestBean {
    @SerializedName("mask_bullet_config")
    private List<MaskConfig> maskBulletConfig;

    public MaskTestBean(List<MaskConfig> maskBulletConfig) {
        this.maskBulletConfig = maskBulletConfig;
    }

    public List<MaskConfig> getMaskBulletConfig() {
        return maskBulletConfig;
    }

    /**
     * One entry of mask_bullet_config.
     */
    public static class MaskConfig {
    }
}
