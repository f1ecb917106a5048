package com.iqiyi.pay.common.models;

/**
 * 基础样式，包含按钮，icon,图片
 * 主要供基础模块的loading，支付结果等模块来使用
 */

public class CommonTheme {

    /**
     * Fields start null. commonMainColor is parsed as a color, and commonSuccessPicName is used as
     * a drawable name.
     */
    public String commonMarketColor; //推广背景
    public String commonMainColor; //按钮主色
    public String commonTextColor; // 颜色
    public String commonLoadingPicName; //loadingPic图片
    public String commonSuccessPicName; //成功图片

}
