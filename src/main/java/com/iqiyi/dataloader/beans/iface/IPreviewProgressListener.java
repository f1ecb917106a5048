/*
 * Callback that receives the current playback time as an int.
 */
package com.iqiyi.dataloader.beans.iface;

/**
 * 预览画面播放进度监听
 */

public interface IPreviewProgressListener {

    void onUpdateProgress(int currentTime);

}
