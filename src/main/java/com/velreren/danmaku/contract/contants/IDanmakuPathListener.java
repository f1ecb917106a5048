/*
 * Callback for receiving a video size adapter and for being told to refresh a path.
 */
package com.velreren.danmaku.contract.contants;

import com.velreren.danmaku.danmaku.custom.VideoSizeAdapter;

public interface IDanmakuPathListener {

    void updateVideoSize(VideoSizeAdapter videoSizeAdapter);

    void updatePath();

}
