/*
 * Maps a feed bean's type to the block code reported for a click: type 24 depends on the source
 * page, types 32 and 34 have fixed codes, and any other type gives an empty string.
 */
package com.iqiyi.acg.communitycomponent.utils;

import com.iqiyi.dataloader.beans.community.BaseFeedDataBean;

/**
 * 根据Feed类型获取点击的Block值
 */
public class BlockCodeUtils {
    public static String getBlockCode(BaseFeedDataBean bean, String sourcePage) {
        int type = bean.getType();
        String block;
        switch (type) {
            case 24:
                //用户：关注页 hd0106，其他 2200103
                if (sourcePage.equals("community_follow")) {
                    block = "hd0106";
                } else {
                    block = "2200103";
                }
                break;
            case 32:
                //专辑
                block = "hdcm0103";
                break;
            case 34:
                //标签
                block = "hdrf0101";
                break;
            default:
                block = "";
        }
        return block;
    }
}
