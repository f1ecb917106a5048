/*
 * Turns a screenshot-share activity result into a share request: when the result code is 10002 it
 * reads the share type and image path from the returned intent, sends the image with the video
 * description to ShareComponent through March, and logs a click pingback. An empty share type
 * stops both the share and the pingback.
 */
package com.iqiyi.acg.videocomponent.controllers;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.iqiyi.acg.march.March;
import com.iqiyi.acg.videocomponent.iface.VideoPlayerView;
import com.iqiyi.dataloader.beans.share.CommonShareBean;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;
import com.iqiyi.dataloader.utils.ShareParamsFactory;

public class VideoShareController extends BaseVideoController {

    /**
     * Kept so shareScreenshot can pass the constructor's context to the March request.
     */
    private Context context2;
    public VideoShareController(Context context, VideoPlayerView player) {
        super(context, player);
        context2 = context;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 10002) {
            String shareType = data.getStringExtra("SHARE_TYPE");
            String imagePath = data.getStringExtra("CAPTURE_SHARE_URL");
            if (TextUtils.isEmpty(shareType)) {
                return;
            }
            shareScreenshot(shareType, imagePath);
            // Sent even when shareScreenshot returned without sharing because the path, player or
            // container was missing.
            sendClickPingBack("player","scrshare", ShareParamsFactory.getShareActionName(shareType));
        }
    }

    /**
     * 享受屏幕截图的分享
     */
    private void shareScreenshot(String shareType, String imagePath) {
        // Returns without sharing when the path is empty or no player container exists.
        if (TextUtils.isEmpty(imagePath) || player == null || player.getPlayerContainer() == null) return;
        VideoDetailBean videoDataBean = player.getVideoDetail();
        String videoDesc = videoDataBean != null ? videoDataBean.getDescription() : null;
        CommonShareBean.VideoImageBean videoImageBean = new CommonShareBean.VideoImageBean(imagePath.replace("file:///", ""), videoDesc);
        CommonShareBean commonShareBean = new CommonShareBean(videoImageBean, null, null);
        March.newRequest("ShareComponent", context2, "ACTION_SHARE_WITH_PLATFORM")
                .extra("EXTRA_COMMON_SHARE_BEAN", commonShareBean)
                .extra("EXTRA_SHARE_PLATFORM", shareType)
                .build().send();
    }

    @Override
    void onConfigurationChanged(Configuration newConfig) {
    }
}
