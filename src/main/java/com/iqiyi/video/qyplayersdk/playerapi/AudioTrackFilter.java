package com.iqiyi.video.qyplayersdk.playerapi;

import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;

/**
 * 音轨过滤器
 */

public interface AudioTrackFilter
{
    /**
     * result=true 通过过滤器 result=false 未通过过滤器
     */
    boolean accept(AudioTrack audioTrack);
}
