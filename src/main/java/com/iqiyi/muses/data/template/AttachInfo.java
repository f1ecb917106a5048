/*
 * Gson-mapped record of the video a track item attaches to and the offset of that attachment.
 */
package com.iqiyi.muses.data.template;

import com.google.gson.annotations.SerializedName;

/**
 * 挂载视频
 */
public class AttachInfo {

    /**
     * 挂载区间的开始时间
     */
    @SerializedName("offset")
    public int offset;

    /**
     * 挂载哪个视频
     */
    @SerializedName("video_id")
    public String videoId;

    public AttachInfo() {
    }

    public AttachInfo(AttachInfo attachInfo) {
        // A null source leaves offset 0 and videoId null.
        if (attachInfo != null) {
            videoId = attachInfo.videoId;
            offset = attachInfo.offset;
        }
    }
}
