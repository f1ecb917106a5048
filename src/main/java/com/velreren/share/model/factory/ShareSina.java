/*
 * Validates share parameters for Weibo according to the share type, then opens ShareSinaActivity
 * with them. checkAndSetArgs runs a type-specific check that both validates the input and writes
 * derived channel title, description or URL fields back onto the ShareParams. share then passes
 * those same params as the "bean" extra to ShareSinaActivity and finishes the caller, so the
 * launched activity receives whatever fields were written during checking.
 */
package com.velreren.share.model.factory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velreren.share.helper.ShareBizHelper;
import com.velreren.share.model.ShareSinaActivity;
import com.velreren.share.utils.ShareUtils;

import org.velreren.share.bean.ShareParams;

/**
 * 微博分享实现，直接通过启动ShareSinaActivity实现方法体
 */
public class ShareSina extends AbsSharePlatform {

    @Override
    protected void share(Context context, ShareParams params) {
        shareToWeibo(context, params);
    }

    @Override
    protected boolean checkAndSetArgs(Context context, ShareParams params) {
        String shareType = params.getShareType();
        boolean checkResult = false;
        // Video and webpage share the URL check, and image and gif share the file check; any other
        // type yields false.
        switch (shareType) {
            case "video":        // 视频
            case "webpage":        // 网页分享
                checkResult = checkVideoOrWebPageArgs(context, params);
                break;
            case "text":        // 文字分享
                checkResult = checkText(context, params);
                break;
            case "image":        // 截图分享
            case "gif":        // gif分享
                checkResult = checkImage(context, params);
                break;
            default:
                break;
        }
        return checkResult;
    }

    private boolean checkText(Context context, ShareParams params) {
        params.setChannelTitle(getText(context, params));
        return true;
    }

    private String getText(Context context, ShareParams params) {
        String text = params.getTitle();
        // A non-empty Weibo-specific description overrides the title.
        if (!TextUtils.isEmpty(params.getSinaDes())) {
            text = params.getSinaDes();
        }

        // Text without a link gets the channel URL appended with no separator, so "Hi" plus "u"
        // gives "Hiu".
        if (!text.contains("http")) {
            text = String.format("%s%s", text, params.getChannelUrl());
        }
        // An empty result falls back to a single space rather than an empty string.
        if (TextUtils.isEmpty(text)) {
            text = " ";
        }
        return text;
    }

    private boolean checkImage(Context context, ShareParams params) {
        params.setChannelDes(getImageOrGifDes(context, params));
        return checkFilePath(params.getImgUrl());
    }

    private String getImageOrGifDes(Context context, ShareParams params) {
        String des = params.getDescription();
        if (!TextUtils.isEmpty(params.getSinaDes())) {
            des = params.getSinaDes();
        }
        // A lone space counts as no description, so image and gif shares carry an empty string
        // instead.
        if (" ".equals(des)) {
            des = "";
        }
        return TextUtils.isEmpty(des) ? "" : des;
    }

    private boolean checkFilePath(String path) {
        return ShareUtils.checkFilePathAvaliable(path);
    }

    private boolean checkVideoOrWebPageArgs(Context context, ShareParams params) {
        if (!ShareUtils.checkUrlAndBitmapUrl(params.getUrl(), params.getImgUrl())) {
            return false;
        }
        // The channel URL must be set first because getDes appends params.getChannelUrl() to
        // descriptions that lack a link.
        params.setChannelUrl(getUrl(params));
        params.setChannelDes(getDes(context, params));
        return true;
    }

    private String getUrl(ShareParams params) {
        return ShareUtils.append(params.getUrl(), "social_platform=weibo");
    }

    private String getDes(Context context, ShareParams params) {
        String des = params.getDescription();
        if (!TextUtils.isEmpty(params.getSinaDes())) {
            des = params.getSinaDes();
        }
        if (!des.contains("http")) {
            String url = String.format("%s%s", des, params.getChannelUrl());
            return url;
        } else {
            return des;
        }
    }

    private void shareToWeibo(Context context, ShareParams params) {
        // The context must be an Activity, since the cast throws ClassCastException otherwise.
        shareToSina((Activity) context, params);

    }

    private void shareToSina(Activity activity, ShareParams params) {
        Intent intent = new Intent(activity, ShareSinaActivity.class);
        intent.putExtra("bean", params);
        activity.startActivity(intent);
        // After starting ShareSinaActivity, the calling activity is finished through
        // ShareBizHelper.
        ShareBizHelper.finish(activity);
    }
}
