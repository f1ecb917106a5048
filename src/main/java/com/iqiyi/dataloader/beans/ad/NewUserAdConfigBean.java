/*
 * Holds four switches that block different ad types for new users; the no-argument constructor
 * leaves them all false.
 */
package com.iqiyi.dataloader.beans.ad;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class NewUserAdConfigBean extends AcgSerializeBean {
    public boolean isNewUserForbidSplashAd; //是否是新用户，且需要禁止开屏广告
    public boolean isNewUserForbidReaderBannerAd; //是否 新用户禁止阅读器下方的广告(banner/图片信息流)
    public boolean isNewUserForbidInspireAd ; //是否 新用户禁止激励视频广告
    public boolean isNewUserForbidFocusAd ; //是否 新用户禁止焦点信息流广告


    public NewUserAdConfigBean(){

    }

    /**
     * One flag drives all four switches; e.g. passing true blocks splash, reader banner, inspire
     * and focus ads together.
     */
    public NewUserAdConfigBean(boolean isNewUserForbidSplashAd){
        this.isNewUserForbidSplashAd = isNewUserForbidSplashAd;
        this.isNewUserForbidReaderBannerAd = isNewUserForbidSplashAd;
        this.isNewUserForbidInspireAd = isNewUserForbidSplashAd;
        this.isNewUserForbidFocusAd = isNewUserForbidSplashAd;
    }
}
