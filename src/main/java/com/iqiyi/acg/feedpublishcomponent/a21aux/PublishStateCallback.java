package com.iqiyi.acg.feedpublishcomponent.a21aux;

/**
 * How a video's encoding and upload for a feed goes (VideoEncoder tells EncodeCallback): started,
 * progress, failed with a code and message, finished.
 */
public interface PublishStateCallback {
    void onPublishStart();

    void onPublishProgress(int progress);

    void onPublishFailed(int errorCode, String errorMsg);

    void onPublishFinished(boolean success);
}
