/*
 * Callbacks through which the player asks the host about portrait ad layout: orientation, whether
 * the full-screen ad or the bottom panel is showing, and which fields to report.
 * getPortraitAdContainerData returns nothing, so an implementation writes into the AdContainerData
 * it is given, keyed by the constants declared here.
 */
package com.iqiyi.video.qyplayersdk.player.listener;

import com.iqiyi.video.qyplayersdk.cupid.AdContainerData;

import java.util.HashMap;

/**
 * description:描述竖屏广告下的一些监听方法
 */
public interface IAdPortraitVideoListener {
    String KEY_ROP_PADDING = "key_top_padding";

    String KEY_CHANNEL_NAME = "key_channel_name";

    String VALUE_CHANNEL_HOT_TAB = "hotTab";

    String VALUE_CHANNEL_SECOND_TAB = "secondTab";

    String VALUE_CHANNEL_OTHER_TAB = "other";

    String KEY_TARGET_AD_LEFT_PADDING = "key_target_ad_left_padding";

    String KEY_TARGET_AD_BOTTOM_PADDING = "key_target_ad_bottom_padding";

    /**
     * 获取竖屏广告播放器的样式
     *
     * @return 判断是否横屏 true 横屏
     */
    boolean isLandscapeForVertical();

    /**
     * 是否是竖屏广告点击而进行全屏的
     */
    boolean isMaxViewAdShowing();

    /**
     * 竖屏的底部面板是否在展示
     */
    boolean isAdPanelShowing();

    /**
     * 获取竖屏广告容器的共享数据
     * KEY_CHANNEL_NAME ： String
     * KEY_TARGET_AD_LEFT_PADDING : int
     * KEY_TARGET_AD_BOTTOM_PADDING : int
     */
    void getPortraitAdContainerData(AdContainerData value);

    /**
     * 竖屏广告上报数据
     */
    HashMap<String, String> getPageInfoFormPortraitVideoByAd();

    /**
     * Like every field in an interface, this is implicitly public static final, even though it is
     * declared after the methods.
     */
    String KEY_VIEWPORT = "key_viewport";

}
