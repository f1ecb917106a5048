package com.iqiyi.acg.adcomponent.v2;

public class StartUpAd extends BaseAd {

    /**
     * Must be non-empty for DefaultStartUpAdFilter to accept the ad.
     */
    public String image;
}
