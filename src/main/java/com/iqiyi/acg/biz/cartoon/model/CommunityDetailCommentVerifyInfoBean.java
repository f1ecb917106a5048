/*
 * Holds the single spaceShowTemplate string read from a comment author's verifyInfo object.
 */
package com.iqiyi.acg.biz.cartoon.model;

import com.google.gson.annotations.SerializedName;

public class CommunityDetailCommentVerifyInfoBean {

    @SerializedName("spaceShowTemplate")
    public String spaceShowTemplate;

}
