/*
 * Plans video preloading as the list scrolls. setNewPreloadFirstPosition stores the view group and
 * the first position, and returns true when the position changed. run() acts only when that
 * position differs from the last one handled or an anchor video is set. It then posts a background
 * job that asks the manager for as many videos as CardSwitch allows and adds them to the preload
 * list.
 */
package org.velreren.basecard.common.video.player.impl;

import android.view.ViewGroup;

import java.util.List;

import org.velreren.basecard.common.config.CardSwitch;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecore.jobquequ.JobManagerUtils;

/**
 * preload 预加载
 */
public class PreloadHandler implements Runnable {
    private static final String TAG = "PreloadHandler";
    private int mOldPreloadFirstPosition = -1;
    private int mNewPreloadFirstPosition = -1;
    private ViewGroup mViewGroup;
    private AbsCardVideoManager mCardVideoManager;

    /**
     * 预加载的锚点数据
     */
    private CardVideoData preloadAnchorVideoData;

    /**
     * 设置初始化锚点
     */
    public void setPreloadAnchorVideoData(CardVideoData pLoadAnchorVideoData) {
        preloadAnchorVideoData = pLoadAnchorVideoData;
    }

    PreloadHandler(AbsCardVideoManager mCardVideoManager) {
        this.mCardVideoManager = mCardVideoManager;
    }

    /**
     * Set the new position of preload start.
     *
     * @param firstPosition the start position of preload.
     */
    public boolean setNewPreloadFirstPosition(ViewGroup viewGroup, int firstPosition) {
        boolean result = false;
        mViewGroup = viewGroup;
        if (mNewPreloadFirstPosition != firstPosition) {
            result = true;
            mNewPreloadFirstPosition = firstPosition;
        }
        return result;
    }


    @Override
    public void run() {
        // The old position is updated before the job runs, so later runs at the same position post
        // nothing unless an anchor is set.
        if (mNewPreloadFirstPosition != mOldPreloadFirstPosition || preloadAnchorVideoData != null) {
            mOldPreloadFirstPosition = mNewPreloadFirstPosition;
            if (mCardVideoManager != null) {
                JobManagerUtils.postRunnable(
                        new Runnable() {
                            @Override
                            public void run() {
                                CardLog.e(TAG, "Preload: ", mNewPreloadFirstPosition);
                                // The job reads the fields when it executes, not when it was
                                // posted. The anchor wins only while the position is 0 or less,
                                // and both branches clear it, so an anchor is used at most once.
                                if (preloadAnchorVideoData != null && mNewPreloadFirstPosition <= 0) {
                                    //以锚点数据做为preload的起点
                                    CardVideoData ploadAnchorData = preloadAnchorVideoData;
                                    preloadAnchorVideoData = null;
                                    int preloadCount = CardSwitch.getFeedPreloadVideoCount();
                                    List<CardVideoData> preloadVideos = mCardVideoManager.getPreLoadVideoData(ploadAnchorData, preloadCount);
                                    mCardVideoManager.addPreloadList(preloadVideos);
                                } else {
                                    preloadAnchorVideoData = null;
                                    int preloadCount = CardSwitch.getFeedPreloadVideoCount();
                                    List<CardVideoData> preloadVideos = mCardVideoManager.getPreLoadVideoData(mViewGroup, mNewPreloadFirstPosition, preloadCount);
                                    mCardVideoManager.addPreloadList(preloadVideos);
                                }
                            }
                        }, "PreloadHandler");
            }
        }
    }
}
