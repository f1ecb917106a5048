/*
 * Declares the controls of a media preview editor. It can bind to a lifecycle, attach its view
 * through an NleBuilder, and play a list of ImageItem. Callers can also limit the play region,
 * seek, capture frames, and add, change or remove background music. Each method returns void
 * except isPlaying, so these signatures give no result back to the caller.
 */
package com.iqiyi.dataloader.beans.feed;

import android.content.Context;

import androidx.lifecycle.Lifecycle;

import com.iqiyi.dataloader.beans.imagepicker.ImageItem;
import com.iqiyi.muses.model.AudioInfo;

import java.util.List;

/**
 * NLE编辑器
 */
public interface INleController {

    void observed(Lifecycle lifecycle);

    void pause();

    void resume();

    /**
     * Takes several frame positions at once, plus one target width and height applied to all of
     * them.
     */
    void getFramPictureList(int[] positions, int targetWidth, int targetHeight);

    void play(List<ImageItem> resultImages);

    /**
     * Differs from the single-argument play only by fromProject, a boxed Boolean, so callers may
     * pass null.
     */
    void play(List<ImageItem> resultImages, Boolean fromProject);

    void attachVideoView(NleBuilder builder);

    void setPlayRegion(int start, int end);

    /**
     * 开启背景音乐
     */
    void enableBackgroundMusic(boolean enable);

    /**
     * Unlike the other overload, this names which music entry to switch by its id.
     */
    void enableBackgroundMusic(int musicId, boolean enable);

    /**
     * 在原作品中添加自定义音乐
     */
    void applyMusic(AudioInfo audio);

    /**
     * 修改
     */
    void modifyMusic(AudioInfo audio);

    /**
     * 移除
     */
    void removeMusic(AudioInfo audio);

    /**
     * 开始拖动进条
     */
    void beginFastSeek();

    /**
     * 结束拖动进条
     */
    void endFastSeek(boolean needSeekToPosition);

    /**
     * 拖动进条
     */
    void seekToPosition(int position);

    /**
     * 保存当前预览的画面截图到文件
     *
     * @param outPath 输出的文件路径
     */
    void saveCapture(int timestamp, String outPath);

    boolean isPlaying();

    /**
     * 调起底层音乐选择的回调
     */
    void choiceMusic(Context context, IMusicCallback callback);

}
