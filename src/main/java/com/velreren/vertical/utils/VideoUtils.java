package com.velreren.vertical.utils;

import android.content.Context;

import com.velreren.vertical.api.responsev2.VideoData;

import org.teldetix.video.feedprecache.PreloadVideoData;
import org.velreren.basecard.common.video.utils.VideoRatePolicyUtils;

/**
 * The vertical player's video helpers.
 */
public class VideoUtils {

    /**
     * The preload entry of a vertical video: its tv id at the short-video list's current rate, with
     * the source's from type and sub type.
     */
    public static PreloadVideoData getPreloadData(Context context, VideoData videoData, int fromType, int fromSubType) {
        return new PreloadVideoData.PreloadVideoDataBuilder()
                .tvId(videoData.tvid)
                .rate(VideoRatePolicyUtils.getCurrentRate(true))
                .type(1)
                .fromType(fromType)
                .fromSubType(fromSubType)
                .build();
    }
}
