package com.iqiyi.dataloader.beans.video;

import com.iqiyi.acg.feedpublishcomponent.video.edit.FrameImageModel;

/**
 * What the video editor reports to the screen that edits: the length of the video, play and pause,
 * and a grabbed frame (null when grabbing failed).
 */
public interface INleEventListener {
    void videoDurationUpdate(int duration);

    void onVideoStateChanged(boolean playing);

    void getFrameImageResult(FrameImageModel model);
}
