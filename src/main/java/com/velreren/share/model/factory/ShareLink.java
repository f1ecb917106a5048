/*
 * Shares by copying a link to the system clipboard. canShare works out the channel URL and stores
 * it on the bean. That URL is the link text if set, otherwise the url, with tracking parameters
 * added unless blocked. doShare copies it on the main thread and reports code 1 on success, or
 * code 2 with a reason string, to ShareResultTransfer.
 */
package com.velreren.share.model.factory;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import org.velreren.basecore.utils.StringUtils;
import com.velreren.share.R;
import com.velreren.share.ShareManager;
import com.velreren.share.debug.DebugSwitch;
import com.velreren.share.model.ShareResultTransfer;
import com.velreren.share.utils.ThreadUtils2;
import com.velreren.share.utils.ShareToastUtils;
import com.velreren.share.utils.ShareUtils;
import com.velreren.share.wrapper.deliver.DeliverProxy;
import com.velreren.share.wrapper.debug.DebugProxy;
import com.velreren.share.wrapper.toast.ToastProxy;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.context.QyContext;

public class ShareLink extends AbsSharePlatform {

    @Override
    protected boolean canShare(Context context, ShareBean shareBean) {
        // An empty url rejects the share only when strict checking is on; otherwise an empty url
        // still goes ahead.
        if (DebugSwitch.isStrictCheckEnabled() && TextUtils.isEmpty(shareBean.getUrl())) {
            return false;
        } else {
            shareBean.setChannelUrl(applyChannelUrl(shareBean));
            return true;
        }
    }

    @Override
    protected void doShare(final Context context, final ShareBean shareBean) {
        DebugProxy.log("ShareLink---->", "enter share");
        shareSafely(context, shareBean);
    }


    private void shareSafely(Context context, ShareBean shareBean) {

        if (ShareUtils.isMainThread()) {
            copyToClipboard(context, shareBean, shareBean.getChannelUrl());
        } else {
            // Clipboard writes are posted to the main thread when this is called from another
            // thread, so the copy may run after this method returns.
            ThreadUtils2.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    copyToClipboard(context, shareBean, shareBean.getChannelUrl());
                }
            });
        }
        // This does not wait for the copy, so on the posted path the share is finished before the
        // clipboard is written.
        ShareManager.finishShare(context);
    }

    private void copyToClipboard(Context context, ShareBean shareBean, String url) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Jelly Bean and older get a plain-text clip; newer versions get an HTML clip whose text
        // and HTML are both the URL.
        ClipData textCd = Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN ?
                ClipData.newPlainText("Html Text", url) : ClipData.newHtmlText("Html Text", url, url);
        if (cmb != null) {
            try {
                cmb.setPrimaryClip(textCd);
            } catch (SecurityException e) {
                copyFailed(context, shareBean, "setPrimaryClip_SecurityException");
                return;
            }
            // A write that threw no exception is still checked by reading back whether a primary
            // clip now exists.
            if (cmb.hasPrimaryClip()) {
                // The toast and the code 5 report happen only when the bean asks for a success
                // toast; result code 1 is sent either way.
                if (shareBean.isShowSuccessResultToast()) {
                    ToastProxy.showToast(QyContext.getAppContext(), context.getString(R.string.copy_success));
                    DeliverProxy.reportError(5, "share_link");
                }
                ShareResultTransfer.getInstance().finishWithCode(1);
            } else {
                copyFailed(context, shareBean, "hasPrimaryClip_false");
            }
        } else {
            copyFailed(context, shareBean, "clipboardManager_null");
        }
    }

    private void copyFailed(Context context, ShareBean shareBean, String result) {
        ShareToastUtils.showShareResultToast(context, shareBean, 2, R.string.copy_failed, "");
        ShareResultTransfer.getInstance().finishWithResult(2, result);
    }

    public static String applyChannelUrl(ShareBean shareBean) {

        String url = shareBean.getUrl();
        // Non-empty link text replaces the url entirely, and the tracking parameters are then
        // added to that text.
        if (!StringUtils.isEmpty(shareBean.getLinkText())) {
            url = shareBean.getLinkText();
        }
        if (ShareUtils.isUrlParamAppendBlocked(shareBean)) {
            return url;
        }
        url = ShareUtils.addUrlParam(url, "p1=2_22_222&social_platform=link", shareBean.isChargeUrlAnchor());
        return url;
    }
}
