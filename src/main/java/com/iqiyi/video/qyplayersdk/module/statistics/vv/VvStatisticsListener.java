package com.iqiyi.video.qyplayersdk.module.statistics.vv;

import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.adapter.DeviceInfoProvider;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.cupid.data.model.AdBreakInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.statistics.BigCorePingbackListener;

import org.teldetix.video.mode.PlayData;

/**
 * Receives VV statistics for one playback: setup before play (onBeginPlayVideo, play address and
 * VPlay detail requests), in-play events (prepare, movie start, buffering, seek, ad state) and
 * upload points (pause, stop, end, count down). It also reads and writes VV params keyed by int or
 * by string.
 */
public interface VvStatisticsListener {
    /**
     * set play param by k
     * @param k param key
     * @param v param value
     */
    void setParam(final int k, String v);

    /**
     * Add VV params
     * @param valueArray param valueArray
     */
    void addParams(final SparseArray<String> valueArray);

    /**
     * Get param string value.
     *
     * @param key Param key
     */
    String getParam(final int key);

    /**
     * Set custom param value.
     *
     * @param key Param key
     */
    void setCustomParam(final String key, final String value);

    /**
     * Get extra data value.
     *
     * @param key extra data key
     */
    @NonNull
    String getExtra(final String key);

    /**
     * Set extra data.
     *
     * @param key   extra data key
     * @param value extra data value
     */
    void setExtra(final String key, final String value);

    /**
     * 往vvdata里添加参数
     * @param k param key
     * @param v param value
     */
    void putParam(String k, String v);

    /**
     * 获取已设VvData参数
     * @param k param key
     */
    String getPlayParam(final String k);

    /**
     * 往播放器端保存的vvData里添加参数
     * @param k param key
     * @param v param value
     */
    void setPlayParam(final String k, final String v);

    /**
     * 获取已设VvData 播放器端参数
     * @param k param key
     */
    String getPlayerParam(final String k);

    /**
     * 往播放器端保存的vvData里添加参数
     * @param k param key
     * @param v param value
     */
    void setPlayerParam(final String k, final String v);

    /**
     * 开始播放前进行初始化
     * @param isLocalPlay //是否为下载播放
     * @param deviceInfoProvider //获取设备信息提供者
     * @param iPassportExt vv信息提供者
     * @param playData 播放数据
     * @param playerInfo 播放信息
     * @param i 码率
     * @param i1 视频索引
     * @param playInfo 某些渠道下填充vvdata的其它信息
     * @param isFirstVideo 是否首次播放
     * @param vvData VV数据
     * @param vvSessionId vv sessionId
     */
    void onBeginPlayVideo(boolean isLocalPlay, DeviceInfoProvider deviceInfoProvider, IPassportAdapter iPassportExt, PlayData playData, PlayerInfo playerInfo, int i, int i1, BigCorePingbackListener playInfo, boolean isFirstVideo, PlayStyleInfo vvData, String vvSessionId);
    /**
     * 请求vplay外层调接口
     */
    void onRequestVPlayDetail();

    /**
     * vplay调用接口返回
     * @param playerInfo
     */
    void onVPlayDetailFetched(PlayerInfo playerInfo);

    /**
     * 获取到url播放时
     * @param url 视频真实播放url
     */
    void onRealPlayAddressFetched(String url);

    /**
     * 请求播放url
     */
    void onRequestPlayAddress();

    /**
     * 播放器qy qos核心启动回调
     *
     * @param i 错误码
     * @param message   错误信息
     */
    void onPrepared(PlayerInfo playerInfo,int i0, int i, String message, long errorDetailCode);
    /**
     * 发送尚未上传的VV数据
     **/
    void sendPendingVv();

    /**
     * 内核回调开始渲染视频画面
     */
    void onMovieStart(PlayerInfo playerInfo,BitRateInfo bitrateInfo, AudioTrackInfo audioTrackInfo, Subtitle subtitleInfo, MovieJsonEntity movieJsonEntity,
                int playMode, long playStartTime,  long sdkCoreCostMillis, int dataCount, BigCorePingbackListener doOnMovieStart, QYVideoInfo videoInfo, QYPlayerStatisticsConfig config);

    /**
     * 视频播放时，卡顿时调用
     * @param isBuffering
     */
    void onBuffering(boolean isBuffering);
    /**
     * 进行seek操作时调用
     * @param isSeekStart 是否进行seek操作
     */
    void onSeek(boolean isSeekStart);

    /**
     * 广告阶段切换
     * @param adBreakInfo 广告信息
     */
    void onAdStateChanged(AdBreakInfo adBreakInfo);

    /**
     * activity onPause时 调用此接口保存vvdata
     * @param playerInfo 视频播放信息
     * @param currentPosition 当前播放时间
     * @param playDuration 播放时长
     * @param statisticsConfig 统计配置
     */
    void onActivityPause(PlayerInfo playerInfo, long currentPosition, long playDuration, QYPlayerStatisticsConfig statisticsConfig);

    /**
     * activity onStop时调用，退出APP等情况时调
     * @param playerInfo 视频播放信息
     * @param currentPosition 当前播放时间
     * @param playDuration 播放时长
     * @param statisticsConfig 统计配置
     */
    void onActivityStop(PlayerInfo playerInfo, long currentPosition, long playDuration, QYPlayerStatisticsConfig statisticsConfig);

    /**
     * 播放结束时调用，上传vvdata
     * @param playerInfo 视频播放信息
     * @param currentPosition 当前播放时间
     * @param playDuration 播放时长
     * @param statisticsConfig 统计配置
     */
    void onEndPlayVideo(PlayerInfo playerInfo, long currentPosition, long playDuration, QYPlayerStatisticsConfig statisticsConfig, boolean stopByMenu, BigCorePingbackListener quit, boolean isByUser, long playedInFullScreen);

    /**
     * 释放处理
     */
    void release();

    /**
     * Takes the same arguments as onEndPlayVideo. VvStatisticsDecorator calls it for event type
     * 2800, mapping the event fields in the same order as the end-of-play event.
     */
    void onCountDown(PlayerInfo playerInfo, long currentPosition, long playDuration, QYPlayerStatisticsConfig statisticsConfig, boolean stopByMenu, BigCorePingbackListener quit, boolean isByUser, long playedInFullScreen);

    /**
     * VvStatisticsDecorator calls this for event type 2500 with the progress event's position, its
     * getDuration() value and the statistics config.
     */
    void onLazyCatCompletion(PlayerInfo playerInfo, long currentPosition, long playDuration, QYPlayerStatisticsConfig statisticsConfig);

    /**
     * VvStatisticsDecorator calls this for event type 2700 and passes only the statistics config.
     */
    void onStartVideo(QYPlayerStatisticsConfig statisticsConfig);

    /**
     * No case in VvStatisticsDecorator.dispatchEvent leads here, so it is reached only by calling
     * it directly.
     */
    void onSubtitleChanged(Subtitle subtitle);

    /**
     * Like onSubtitleChanged, this is not reached through VvStatisticsDecorator's event dispatch.
     */
    void onAudioTrackChanged(AudioTrack audioTrack);
}
