/*
 * Reports the lifecycle of one video encode back to LongFeedCacheManager and to the Rx emitter
 * that encodeVideo created for it. On start it resets the upload progress and posts the
 * encode-start event. A successful finish emits the VideoInfoBean and completes, so uploadVideo
 * goes on to upload the file. A failure or an unsuccessful finish sets the feed's upload status to
 * 2, notifies the manager, saves the cache and ends the stream with an error.
 */
package com.iqiyi.acg.feedpublishcomponent;

import android.text.TextUtils;

import com.iqiyi.acg.feedpublishcomponent.a21aux.PublishStateCallback;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.Md5Utils;
import com.iqiyi.dataloader.beans.community.VideoInfoBean;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;

import io.reactivex.ObservableEmitter;

import java.io.File;

class EncodeCallback implements PublishStateCallback {
    final VideoInfoBean videoInfo;
    final PrePublishBean feed;
    final ObservableEmitter emitter;
    final LongFeedCacheManager manager;

    EncodeCallback(LongFeedCacheManager manager, VideoInfoBean videoInfo, PrePublishBean feed, ObservableEmitter emitter) {
        this.manager = manager;
        this.videoInfo = videoInfo;
        this.feed = feed;
        this.emitter = emitter;
    }

    @Override
    public void onPublishStart() {
        AcgLog2.warn("LongFeedCacheManager", "encodeStart");
        videoInfo.setVideoUploadProgress(0);
        manager.notifyEncodeStart(feed);
    }

    /**
     * Progress updates are ignored, so the video progress stays at 0 until a successful upload
     * sets it to 100.
     */
    @Override
    public void onPublishProgress(int progress) {
    }

    @Override
    public void onPublishFailed(int errorCode, String errorMsg) {
        AcgLog2.warn("LongFeedCacheManager", "encode video error,code:" + errorCode + "   " + errorMsg);
        videoInfo.setEncodeVideoSuccess(false);
        feed.setUploadStatus(2);
        // notifyUploadFailed first cancels this feed's encoder and removes it from the manager's
        // encoderTasks, then posts the state event.
        manager.notifyUploadFailed(feed);
        manager.saveCache();
        emitter.onError(new Exception(errorMsg));
    }

    @Override
    public void onPublishFinished(boolean success) {
        AcgLog2.warn("LongFeedCacheManager", "encodeEnd:" + success + "  " + videoInfo.getLocalEncoderVideoUrl());
        videoInfo.setEncodeVideoSuccess(success);
        if (success) {
            // The MD5 is only logged; when the output path is empty, an empty string is logged and
            // no file is read.
            AcgLog2.warn("LongFeedCacheManager", "MD5:" + (TextUtils.isEmpty(videoInfo.getLocalEncoderVideoUrl()) ? "" : Md5Utils.fileMd5(new File(videoInfo.getLocalEncoderVideoUrl()))));
            emitter.onNext(videoInfo);
            emitter.onComplete();
        } else {
            feed.setUploadStatus(2);
            manager.notifyUploadFailed(feed);
            manager.saveCache();
            emitter.onError(new Exception("文件转码失败"));
        }
    }
}
