/*
 * Handles the result of the video-capture share screen. When the activity returns the expected
 * result code with a platform, it builds a share bean from the captured image and the video
 * description, sends it to the share component through a March request, and records a ping-back.
 * All activity lifecycle and configuration callbacks here are empty.
 */
package com.iqiyi.acg.videocomponent.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.iqiyi.acg.march.March;
import com.iqiyi.acg.videocomponent.iface.IBasePlayController;
import com.iqiyi.dataloader.beans.share.CommonShareBean;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;
import com.iqiyi.dataloader.utils.ShareParamsUtils;

public class ShareController  extends BaseController {
    private Context mContext;
    public ShareController(Context context, IBasePlayController iPlayBizController) {
        super(context, iPlayBizController);
        mContext = context;
    }

    @Override
    public void onActivityCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    void onConfigurationChanged(Configuration configuration) {

    }

    @Override
    public int getPriority() {
        return 0;
    }

    /**
     * 视频截图分享回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 10002 is handled; any other result is ignored. An empty share type
        // stops here, with no share and no ping-back.
        if (resultCode == 10002) {
            String shareType = data.getStringExtra("SHARE_TYPE");
            String shareImgUrl = data.getStringExtra("CAPTURE_SHARE_URL");
            if (TextUtils.isEmpty(shareType)) {
                return;
            }
            shareVideoCapture(shareType, shareImgUrl);
            // Sent even when shareVideoCapture returns early, for example because the image URL is
            // empty.
            sendClickPingBack("player", "scrshare", ShareParamsUtils.transSharePlatformToPingBack(shareType));
        }
    }
    /**
     * 视频截图分享(EXTRA_COMMON_SHARE_BEAN)
     */
    private void shareVideoCapture(String shareType, String shareImgUrl) {
        // Returns silently when there is no image URL, no play controller or no video view.
        if (TextUtils.isEmpty(shareImgUrl) || mIPlayController == null) {
            return;
        }
        if (mIPlayController.getQiyiVideoView() == null) {
            return;
        }
        VideoDetailBean mVideoDetailBean = mIPlayController.getVideoDetailModel();
        // Stays null when no detail data is loaded, so the share carries no description.
        String description = null;
        if (mVideoDetailBean != null) {
            description = mVideoDetailBean.getDescription();
        }

        CommonShareBean shareBean = new CommonShareBean(shareImgUrl.replace("file:///", ""), description, null, null);

        March.RequestBuilder builder = March.obtain("ShareComponent", mContext, "ACTION_SHARE_WITH_PLATFORM");
        builder.extra("EXTRA_COMMON_SHARE_BEAN", shareBean);
        builder.extra("EXTRA_SHARE_PLATFORM", shareType);
        builder.build().run();

    }
}
