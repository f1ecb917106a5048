/*
 * Contract for the share flow: setup, building platform names for a ShareBean, sharing by int type
 * or platform string, an in-progress check, state saving, completion and int error reporting, and
 * text or bean sharing from an Activity.
 */
package com.velreren.share.api;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import org.velreren.android.corejar.deliver.share.ShareBean;

/**
 * 分享主要操作接口
 */
public interface ShareOperation {
    void onShareComplete(Context context, ShareBean bean);

    void shareWithType(Context context, ShareBean bean, int type);

    void shareWithPlatform(Context context, ShareBean bean, String platform);

    void saveShareState(Context context, ShareBean bean);

    boolean isSharing();

    List<String> buildShareItems(Context context, ShareBean bean);

    void initShare(Context context);

    void share(Context context, ShareBean bean);

    void onShareError(int code);

    void dismissAll();

    void showPluginDownload();

    void shareText(Activity activity, String text);

    void shareBean(Activity activity, ShareBean bean);
}
