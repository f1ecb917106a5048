/*
 * Holds mutable static share defaults: a remote logo image URL and the drawable used as the
 * fallback share image.
 */
package com.velreren.share.constant;

import androidx.annotation.DrawableRes;

import com.velreren.share.R;

/**
 * 功能：所有分享的images和 string全局 静态常量
 */
public class ShareConstants
{
    public static String IQIYI_LOGO_URL = "http://pic9.imgcdn" +
            ".example/common/20151208/87b50785390941e58c30b681d82d76b9.png";
    @DrawableRes
    public static int defaultImg = R.drawable.share_default_logo;
}
