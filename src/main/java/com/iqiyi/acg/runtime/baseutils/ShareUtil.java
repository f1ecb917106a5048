package com.iqiyi.acg.runtime.baseutils;

import com.iqiyi.acg.componentmodel.share.AcgShareParam;

/**
 * The share param that the web pages hand to the share component's dialog
 * (ACTION_SHOW_SHARE_DIALOG_WITH_ACG_SHARE_PARAM).
 */
public class ShareUtil {

    /** A web page share (a caller may set another type on it, as "image"). */
    public static AcgShareParam buildWebpageShareParam(String title, String description, String url, String imgUrl,
                                                       AcgShareParam.ShareCallback callback) {
        return new AcgShareParam.Builder()
                .setTitle(title)
                .setDescription(description)
                .setUrl(url)
                .setImgUrl(imgUrl)
                .setShareType("webpage")
                .setCallback(callback)
                .build();
    }
}
