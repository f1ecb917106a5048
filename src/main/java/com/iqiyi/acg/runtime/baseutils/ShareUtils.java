/*
 * Starts the share component through a March request and builds ShareParams for sharing a web
 * page, with the title, description, link, image, result listener and platform order filled in.
 */
package com.iqiyi.acg.runtime.baseutils;

import org.velreren.share.bean.ShareParams;

import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.baseconstants.AppConstants;

public class ShareUtils {

    /**
     * 分享初始化
     */
    public static void init() {
        // Sends the "ACTION_INIT" action to "ShareComponent" with the app-wide context and runs
        // the request at once.
        March.newRequest("ShareComponent", AppConstants.mAppContext, "ACTION_INIT")
                .build().run();
    }

    /**
     *
     * 卡通ACG定制
     */
    public static ShareParams buildShareBean(String title, String description, String url, String imgUrl, ShareParams
            .IOnShareResultListener listener) {
        ShareParams.Builder builder = new ShareParams.Builder();
        builder.title(title);
        builder.description(description);
        builder.imgUrl(imgUrl);
        builder.url(url);
        // The share type is fixed to "webpage" whatever the url points to.
        builder.shareType("webpage");
        builder.shareResultListener(listener);
        // Sets the order in which the platforms are listed, ending with the copy-link entry.
        builder.orderPlatfroms("qq", "qqzone", "wechat", "wechat_pyq", "sina", "copylink");

        return builder.build();
    }
}
