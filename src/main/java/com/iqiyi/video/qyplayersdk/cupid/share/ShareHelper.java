package com.iqiyi.video.qyplayersdk.cupid.share;

import android.app.Activity;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.widget.commonwebview.WebViewShareItem;
import org.velreren.video.module.icommunication.ModuleManager;

/** Hands an ad page's share (its web view's share item) to the share module, as the app's web pages do. */
public class ShareHelper {

    public static void showShare(Activity activity, WebViewShareItem item, String from) {
        if (activity == null || item == null) {
            return;
        }
        ShareBean bean = new ShareBean();
        bean.setTitle(item.getTitle());
        bean.setUrl(item.getLink());
        bean.setDes(item.getDesc());
        bean.setPlatform(item.getPlatform());
        bean.setShareType(item.getShareType());
        bean.setFrom(from);
        if (item.getLastSharePlatforms() != null) {
            bean.setCustomizedSharedItems(item.getLastSharePlatforms());
        }
        if (!StringUtils.isEmpty(item.getImgUrl())) {
            bean.setBitmapUrl(item.getImgUrl());
        }
        bean.context = activity;
        ModuleManager.getInstance().getShareModule().sendDataToModule(bean);
    }
}
