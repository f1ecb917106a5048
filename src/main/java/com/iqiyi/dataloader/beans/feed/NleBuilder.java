/*
 * Gathers the settings for a video preview as public fields. Each setter returns this, so calls
 * can be chained. The fields are read by whatever accepts the builder, such as
 * INleController.attachVideoView. Defaults are loop off, playback controls on, play immediately,
 * scale mode 1 and a size of 0 by 0.
 */
package com.iqiyi.dataloader.beans.feed;

import android.app.Activity;
import android.view.ViewGroup;

import com.iqiyi.dataloader.beans.iface.IPreviewProgressListener;
import com.iqiyi.dataloader.beans.video.INleEventListener;

/**
 * NLE 预览数据
 */

public class NleBuilder {

    /**
     * 布局Container
     */
    public ViewGroup mVideoContainer;

    /**
     * 音/视频播放路径
     */
    public String videoPath;

    /**
     * Has no default assignment, so previews do not loop unless loop(true) is called.
     */
    public boolean loop;

    /**
     * Defaults to true, so playback controls stay on unless turned off.
     */
    public boolean needPlayControl = true;

    /**
     * Defaults to true, so playback starts at once unless playNow(false) is called.
     */
    public boolean playNow = true;

    /**
     * 预览高度
     */
    public int height;

    /**
     * 最佳预览宽度
     */
    public int width;

    /**
     * 当前页的rPage
     */
    public String rPage;

    /**
     * Activity
     */
    public Activity mActivity;

    /**
     * 预览视频播放时的进度监听
     */
    public IPreviewProgressListener mProgressListener;

    /**
     * ImageView, VideoView等控件位置的变化对外回调
     */
    public INleEventListener mINleEventListener;

    /**
     * 图片缩放模式
     */
    public int mPictureScaleMode = 1;

    /**
     * Only this setter, container, setINleEventListener and pictureScaleMode write the m-prefixed
     * fields; rPage has no setter and must be assigned directly.
     */
    public NleBuilder setProgressListener(IPreviewProgressListener progressListener) {
        mProgressListener = progressListener;
        return this;
    }

    public NleBuilder container(ViewGroup container) {
        this.mVideoContainer = container;
        return this;
    }

    public NleBuilder videoPath(String videoPath) {
        this.videoPath = videoPath;
        return this;
    }

    public NleBuilder loop(boolean loop) {
        this.loop = loop;
        return this;
    }

    public NleBuilder needPlayControl(boolean needPlayControl) {
        this.needPlayControl = needPlayControl;
        return this;
    }


    public NleBuilder playNow(boolean playNow) {
        this.playNow = playNow;
        return this;
    }

    public NleBuilder height(int height) {
        this.height = height;
        return this;
    }

    public NleBuilder width(int width) {
        this.width = width;
        return this;
    }

    public NleBuilder setINleEventListener(INleEventListener iNleEventListener) {
        mINleEventListener = iNleEventListener;
        return this;
    }

    public NleBuilder pictureScaleMode(int picturePreviewScaleMode) {
        mPictureScaleMode = picturePreviewScaleMode;
        return this;
    }

    /**
     * Only records the Activity and returns this same instance, so nothing new is built and other
     * setters still work afterwards.
     */
    public NleBuilder build(Activity activity) {
        mActivity = activity;
        return this;
    }
}
