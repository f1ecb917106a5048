/*
 * Gson wrapper for the array under JSON key banner; the list stays null when the key is missing.
 */
package com.iqiyi.acg.biz.cartoon.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommunityBannerList {

    @SerializedName("banner")
    public List<CommunityBanner> banner;
}
