package com.iqiyi.acg.adcomponent.v2;

/**
 * One image URL per screen-width tier. SplashImageSelector picks one.
 */
public class SplashAd extends BaseAd {

    public String splash750;

    public String splash1080;

    public String splash1125;
}
