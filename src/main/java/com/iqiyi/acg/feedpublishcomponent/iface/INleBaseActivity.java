/*
 * Callback contract that adds error, readiness, video duration and frame image results to the
 * encode callbacks inherited from INleEncode.
 */
package com.iqiyi.acg.feedpublishcomponent.iface;

import com.iqiyi.acg.feedpublishcomponent.video.edit.FrameImageModel;

public interface INleBaseActivity extends INleEncode {
    void onNleError(int errorCode, String message);
    void nleReady();

    void videoDurationUpdate(int duration);
    void getFrameImageResult(FrameImageModel frameImageModel);
}
