package com.velreren.share.utils;

import com.velreren.share.model.SharePosterModel;
import com.velreren.share.state.ShareSessionState;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.android.corejar.deliver.share.ShareModuleData;
import org.velreren.video.module.icommunication.Callback;

/**
 * The share-data request a share sends when it goes out without prefetched data (the bean asks
 * for it: requestShareData): the answer is kept as the session's data, as the module's prefetch
 * keeps it.
 */
public class RequestUtils {
    private RequestUtils() {
    }

    public static void sendShareRequest(ShareBean shareBean) {
        if (shareBean == null || !shareBean.isRequestShareData()) {
            return;
        }
        SharePosterModel.requestShareData(shareBean.getTvid(), shareBean.getShareType(),
                shareBean.getRpage(), shareBean.getBlock(), shareBean.getShareBundle(),
                new Callback<ShareModuleData>() {
                    @Override
                    public void onSuccess(ShareModuleData data) {
                        ShareSessionState.getInstance().setModuleData(data);
                    }
                });
    }
}
