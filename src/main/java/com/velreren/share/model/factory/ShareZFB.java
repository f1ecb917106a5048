/*
 * Shares through the plugin center on the zhifubao_friend channel. canShare uses only the general
 * share type. Types 0, 1 and 5 need a valid url and bitmap url and fill url, title, description
 * and image. Type 3 only checks the bitmap url, and type 2 only fills the title. doShare sends the
 * bean with a callback that ends the share and maps the plugin's toast string to a status.
 */
package com.velreren.share.model.factory;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.velreren.share.R;
import com.velreren.share.ShareManager;
import com.velreren.share.deliver.ShareDeliver2;
import com.velreren.share.model.ShareResultTransfer;
import com.velreren.share.utils.SharePluginUtils;
import com.velreren.share.utils.ShareToastUtils;
import com.velreren.share.utils.ShareUtils;
import com.velreren.share.wrapper.debug.DebugProxy;

import java.lang.ref.WeakReference;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.plugin.exbean.PluginExBean;

public class ShareZFB extends AbsSharePlatform {
    @Override
    protected boolean canShare(Context context, ShareBean shareBean) {

        int shareType = shareBean.getShareType();
        switch (shareType) {
            case 0:
            case 1:
            case 5:
                return prepareFullShare(shareBean);
            case 3:
                return applyChannelUrl(shareBean);
            case 2:
                return applyPlatformData(shareBean);
            default:
                return false;
        }
    }

    @Override
    protected void doShare(final Context context, final ShareBean shareBean) {
        DebugProxy.log("ShareZFB--->", "enter share");
        shareSafely(context, shareBean);
    }


    private boolean prepareFullShare(ShareBean shareBean) {
        // Types 0, 1 and 5 stop here if the url and bitmap url fail the combined check, leaving
        // all channel fields unset.
        if (!ShareUtils.isUrlAndBitmapValid(shareBean.getUrl(), shareBean.getBitmapUrl())) {
            return false;
        }

        shareBean.setChannelUrl(getShareUrl(shareBean));
        shareBean.setChannelTitle(getTitle(shareBean));
        shareBean.setChannelDes(getDescription(shareBean));
        shareBean.setChannelImgUrlOrPath(getShareImage(shareBean));
        return true;
    }

    /**
     * Only checks that the bitmap url is an http URL or an existing local file; no channel field
     * is set for type 3.
     */
    private boolean applyChannelUrl(ShareBean shareBean) {
        String imagePath = shareBean.getBitmapUrl();
        if (isImagePath(imagePath)) {
            return true;
        } else {
            return false;
        }
    }

    private boolean applyPlatformData(ShareBean shareBean) {
        String title = getTitle(shareBean);
        shareBean.setChannelTitle(title);
        return true;
    }


    private boolean isImagePath(String path) {
        if (ShareUtils.isNonEmptyHttpUrl(path) || ShareUtils.checkLocalFile(path)) {
            return true;
        } else {
            return false;
        }
    }

    private String getShareImage(ShareBean shareBean) {
        String imageUrl = shareBean.getBitmapUrl();
        if (TextUtils.isEmpty(imageUrl)) {
            // A missing bitmap url becomes an empty string rather than null.
            imageUrl = "";
        }
        return imageUrl;
    }

    private String getDescription(ShareBean shareBean) {
        String description = shareBean.getDes();
        if (!TextUtils.isEmpty(shareBean.getAliText())) {
            description = shareBean.getAliText();
        }

        // Ali-specific text wins over the general description, and an empty result falls back to
        // the literal des; getTitle does the same with the literal title.
        if (TextUtils.isEmpty(description)) {
            description = "des";
        }
        return description;
    }

    private String getTitle(ShareBean shareBean) {
        String title = shareBean.getTitle();
        if (!TextUtils.isEmpty(shareBean.getAliTitle())) {
            title = shareBean.getAliTitle();
        }

        if (TextUtils.isEmpty(title)) {
            title = "title";
        }
        return title;
    }

    private String getShareUrl(ShareBean shareBean) {
        if (ShareUtils.isUrlParamAppendBlocked(shareBean)) {
            return shareBean.getUrl();
        }

        // Unless blocked, p1 and social_platform=zhifubao_friend are added to the url.
        String shareUrl = ShareUtils.addUrlParam(shareBean.getUrl(), "p1=2_22_222&social_platform=zhifubao_friend", shareBean.isChargeUrlAnchor());
        return shareUrl;
    }

    private void shareSafely(final Context context, final ShareBean shareBean) {
        shareBean.setRseat("");
        shareBean.setShrtgt("21");

        // The plugin gets the application context, while the caller's context is held only weakly
        // for the result callback.
        SharePluginUtils.shareViaPluginCenter(QyContext.getAppContext(), shareBean, new ZFBIPlugDataCallback(context, shareBean));
    }

    private static class ZFBIPlugDataCallback extends Callback<PluginExBean> {

        /**
         * The weak reference lets the callback run without keeping the context alive. If the
         * reference has been cleared, the share is released instead of finished and every toast is
         * skipped.
         */
        private WeakReference<Context> activityWeakRef;
        private ShareBean mShareBean;

        public ZFBIPlugDataCallback(Context context, ShareBean shareBean) {
            activityWeakRef = new WeakReference<>(context);
            mShareBean = shareBean;
        }



        @Override
        public void onSuccess(PluginExBean data) {
            if (activityWeakRef.get() != null) {
                ShareManager.finishShare(activityWeakRef.get());
            } else {
                ShareManager.releaseShare();
            }
            // Status stays 0 when the context is gone or the toast text matches none of the
            // success, cancel or fail strings; that 0 is still reported along with the plugin's
            // errStr.
            int status = 0;
            Context context = activityWeakRef.get();
            Bundle message = data.getBundle();
            String shareresult = message.getString("shareToast");
            String errorMsg = message.getString("errStr");
            // Only a success match also records a delivery through ShareDeliver2.
            if (context != null &&  context.getResources().getString(R.string.sns_share_success).equals(shareresult)) {
                ShareDeliver2.deliverShareSuccess(QyContext.getAppContext(), mShareBean);
                status = 1;
                ShareToastUtils.showShareResultToast(context, mShareBean, status);
            } else if ( context != null && context.getString(R.string.sns_share_cancel).equals(shareresult)) {
                status = 3;
                ShareToastUtils.showShareResultToast(context, mShareBean, status);
            } else if ( context != null && context.getString(R.string.sns_share_fail).equals(shareresult)) {
                status = 2;
                ShareToastUtils.showShareResultToast(context, mShareBean, status);
            }
            ShareResultTransfer.getInstance().finishWithResult(status, errorMsg);
        }
    }
}
