/*
 * Handles poster sharing. canShare accepts a ShareBean only when its share bundle holds a
 * non-blank "post_img" string. doShare then opens SharePosterActivity with the bean parcelled
 * under "bean" inside a Bundle passed as the "bundle" extra. Before that, applyChannelUrl may
 * merge poster data from the ShareSessionState singleton into the bean, so the poster page gets
 * the session's extra bundle entries, URL and link text.
 */
package com.velreren.share.model.factory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.velreren.basecore.utils.StringUtils;
import com.velreren.share.model.SharePosterActivity;
import com.velreren.share.state.ShareSessionState;
import com.velreren.share.utils.ShareUtils;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.android.corejar.deliver.share.ShareModuleData;

/**
 * 海报分享：携带分享数据打开海报页面
 */
public class SharePosterPlatform extends AbsSharePlatform {
    @Override
    protected boolean canShare(Context ctx, ShareBean shareBean) {
        Bundle postBundle = shareBean.getShareBundle();
        if (postBundle != null) {
            String posterImgUrl=postBundle.getString("post_img");
            return !ShareUtils.isBlank(posterImgUrl);
        }
        return false;
    }

    @Override
    protected void doShare(final Context ctx, ShareBean shareBean) {
        // Only an Activity context launches the page; with any other context this call does
        // nothing and reports nothing.
        if (ctx instanceof Activity) {
            Activity activity = (Activity) ctx;
            Intent intent = new Intent(activity, SharePosterActivity.class);
            // Must run before the bean is put into the Bundle, so the merged poster fields travel
            // with it.
            applyChannelUrl(shareBean);
            Bundle dataBundle = new Bundle();
            dataBundle.putParcelable("bean", shareBean);
            intent.putExtra("bundle", dataBundle);
            activity.startActivity(intent);
        }
    }

    private void applyChannelUrl(ShareBean shareBean) {
        // Session poster data is applied only when ShareUtils.isCurrentShareData accepts these
        // four bean values; otherwise the bean is left untouched.
        if (ShareUtils.isCurrentShareData(shareBean.getTvid(),shareBean.getRpage(),shareBean.getShareBundle(), shareBean.getShareDataRequestId())) {
            ShareSessionState sesState = ShareSessionState.getInstance();
            ShareModuleData moduleData = sesState.getModuleData();
            ShareModuleData.Poster poster = moduleData.getPoster();
            if (poster != null && poster.getPosterBundle() != null) {
                Bundle shareBundle = shareBean.getShareBundle();
                if (shareBundle == null)
                    shareBundle = new Bundle();
                // putAll overwrites any keys the bean's bundle already has, so the session
                // poster's values win on conflicts.
                shareBundle.putAll(poster.getPosterBundle());
                shareBean.setShareBundle(shareBundle);
                // An empty poster URL or link text keeps the bean's own value instead of clearing
                // it.
                if (!StringUtils.isEmpty(poster.getUrl()))
                    shareBean.setUrl(poster.getUrl());
                if (!StringUtils.isEmpty(poster.getLinkText()))
                    shareBean.setLinkText(poster.getLinkText());
            }
        }
    }
}
