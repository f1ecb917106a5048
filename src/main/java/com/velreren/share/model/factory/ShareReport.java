/*
 * Decides whether the report entry can be offered and handles it when chosen. If
 * ShareResultTransfer holds extras, a negative feedback dialog from the "qypage" module is shown;
 * otherwise shareAfterLogin runs. Both branches then send a "report" delivery.
 */
package com.velreren.share.model.factory;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.velreren.share.ShareManager;
import com.velreren.share.deliver.ShareDeliver3;
import com.velreren.share.model.ShareResultTransfer;
import com.velreren.share.utils.ShareUtils;
import com.velreren.share.wrapper.debug.DebugProxy;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.video.module.api.qypage.IQYPageApi;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.v2.ModuleManager;

public class ShareReport extends AbsSharePlatform {
    @Override
    protected boolean canShare(Context context, ShareBean shareBean) {
        // The entry is shown when a report URL is present or ShareResultTransfer holds extras.
        // Otherwise it needs a non-empty tvid.
        boolean canShow = true;
        Bundle bundle = shareBean.getShareBundle();
        if (bundle != null && !TextUtils.isEmpty(bundle.getString("key_report_url"))) {
            return true;
        }

        if (ShareResultTransfer.getInstance().getExtras() != null) {
            return true;
        }

        if (TextUtils.isEmpty(shareBean.getTvid())) {
            canShow = false;
            DebugProxy.log("ShareReport--->", "tvid is Null, so return false");
        }
        return canShow;
    }

    @Override
    protected void doShare(final Context context, ShareBean shareBean) {
        // 有附加数据时弹出负反馈对话框
        if (ShareResultTransfer.getInstance().getExtras() != null) {
            // The dialog receives the stored extras and callback. The share session is finished
            // only when its listener reports success.
            ModuleManager.getModule("qypage", IQYPageApi.class)
                    .showNegativeDialogWithListener(
                            context,
                            ShareResultTransfer.getInstance().getExtras(),
                            ShareResultTransfer.getInstance().getCallback(),
                            new Callback<Object>() {
                                @Override
                                public void onSuccess(Object o) {
                                    ShareManager.finishShare(context);
                                }
                            });
        } else {
            ShareUtils.shareAfterLogin(context, shareBean);
        }
        // This delivery runs on both branches, with value 1 and tag "report".
        ShareDeliver3.deliver(shareBean, 1, "report", "");
    }
}
