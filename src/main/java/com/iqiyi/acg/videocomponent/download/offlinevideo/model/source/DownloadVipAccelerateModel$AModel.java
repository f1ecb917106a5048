/*
 * Holds per-download state for VIP acceleration and highlighting: two handlers, a cancel flag, a
 * highlight progress value and a runnable. As a Comparator it orders two instances by calling
 * compareTo on their wrapped DownloadObjects. The private constructor starts progress at -1, with
 * no runnable and highlighting not cancelled.
 */
package com.iqiyi.acg.videocomponent.download.offlinevideo.model.source;

import android.os.Handler;

import java.util.Comparator;

import org.velreren.video.module.download.exbean.DownloadObject;

class DownloadVipAccelerateModel$AModel
        implements Comparator<DownloadVipAccelerateModel$AModel> {
    private Handler mVipAccelerateHandler;
    private Handler mVipHighLightHandler;
    private boolean isCancelVipHighLight;
    private int mVipHighLightProgress;
    private VipHighLightRunnable mVipHighLightRunnable;
    private DownloadObject mDownloadObject;


    private DownloadVipAccelerateModel$AModel() {
        this.isCancelVipHighLight = false;
        this.mVipHighLightProgress = -1;
        this.mVipHighLightRunnable = null;
    }

    @Override
    public int compare(DownloadVipAccelerateModel$AModel adownloadvipaccelerate1,
                       DownloadVipAccelerateModel$AModel adownloadvipaccelerate2) {
        return adownloadvipaccelerate1.mDownloadObject.compareTo(adownloadvipaccelerate2.mDownloadObject);
    }
}
