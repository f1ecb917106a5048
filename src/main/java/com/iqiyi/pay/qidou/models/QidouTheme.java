package com.iqiyi.pay.qidou.models;

/**
 * Theme fields are plain strings: colours are parsed when used, and picture names are resolved to
 * drawable ids.
 */
public class QidouTheme { //奇豆主题适配
    public String commonMainColor;      //主色调
    public String commonMarketColor;   //营销色调
    public String commonLoadingPicName;  //加载界面的主图
    public String commonSuccessPicName;  //支付成功界面的主图
    public String commonBannerBackColor;  //上部banner 背景色
    public String commonTextColor;        //文字颜色
    public String commonTopTextColor;     //标题颜色
    public String commonTopBackColor;     //标题背景颜色
    public String commonTopBackPicName;   //标题背景图片
}
