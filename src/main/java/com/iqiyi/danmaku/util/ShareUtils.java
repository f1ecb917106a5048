/*
 * Shares an image by filling a ShareBean with the platform, the image URL and the caller's
 * context, then handing it, with the callback, to the share module looked up by name.
 */
package com.iqiyi.danmaku.util;

import android.content.Context;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.video.module.api.IShareApi;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.v2.ModuleManager;

public class ShareUtils {
    private static IShareApi getShareApi() {
        return ModuleManager.getModule("share", IShareApi.class);
    }

    public static void shareImage(Context context, String platform, String imageUrl, Callback<String> callback) {
        ShareBean bean = new ShareBean();
        bean.setPlatform(platform);
        bean.setShareType(3);
        bean.setBitmapUrl(imageUrl);
        // The title is a single space rather than empty, and the cancel-result toast is turned
        // off. Share type 3 and rpage full_ply are fixed for every call.
        bean.setTitle(" ");
        bean.setShowCancelResultToast(false);
        bean.setRpage("full_ply");
        bean.context = context;
        getShareApi().share(bean, callback);
    }
}
