/*
 * Contract through which the danmaku module reads player state, video identity and page context
 * from the host player, and exchanges events with it. The three postEvent overloads push events to
 * the player side, and listeners registered with addPostEventListener receive them.
 * AbsDanmakuInvoker implements that routing by calling each listener on every post.
 */
package org.velreren.video.module.danmaku.external;

import androidx.annotation.Nullable;

import org.json.JSONObject;
import org.velreren.video.module.danmaku.exbean.player.model.PlayerEvent;
import org.velreren.video.module.danmaku.external.model.BundleEvent;
import org.velreren.video.module.danmaku.external.model.DanmakuDisplayControl;
import org.velreren.video.module.danmaku.external.model.DanmakuEvent;
import org.velreren.video.module.danmaku.external.model.DanmakuVideoInfo;

public interface IDanmakuInvoker {

    /**
     * 获取当前播放位置（播放引擎或框架的播放位置）, 时间单位毫秒
     *
     * @return 播放位置
     */
    long getCurrentPosition();

    long getCurrentPts();

    /**
     * 获取当前播放视频时长, 时间单位毫秒
     *
     * @return 视频时常
     */
    long getDuration();

    String getTitleTailJson();

    /**
     * 是否正在播放
     *
     * @return 播放状态
     */
    boolean isPlaying();

    /**
     * 获取当前屏幕模式
     *
     * @return
     */
    int getPlayViewportMode();

    String getAlbumId();

    String getTvId();

    long getVideoPublishTime();

    int getVideoTotalDanmakuNum();

    boolean isCutVideo();

    /**
     * 是否是离线缓存视频
     *
     * @return
     */
    boolean isDownLoadVideo();

    String getCutVideoFatherTvId();

    long getCutVideoStartPoint();

    long getCutVideoEndPoint();

    DanmakuDisplayControl getDisplayControl();

    /**
     * The overload is picked at compile time from the static type of the argument.
     */
    void postEvent(BundleEvent bundleEvent);

    void postEvent(DanmakuEvent danmakuEvent);

    void postEvent(PlayerEvent playerEvent);

    /**
     * In AbsDanmakuInvoker, adding the same listener twice keeps one entry, and removing with null
     * clears all of them.
     */
    void addPostEventListener(IDanmakuPostEventListener listener);

    void removePostEventListener(IDanmakuPostEventListener listener);

    /**
     * 当前分辨率
     *
     * @return
     */
    int getCurrentBitRate();

    /**
     * 获取影片的json字符串
     *
     * @return
     */
    String getMovieJsonStr();

    /**
     * 获取封装器类型
     *
     * @return
     */
    int getFileContainer();

    String getRpage(int biztp);

    String getRseat(int biztp);

    String getBlock(int biztp);

    boolean isFullInfo();

    /**
     * AbsDanmakuInvoker returns null here unless a subclass overrides it.
     */
    DanmakuVideoInfo getMainVideoInfo();

    /**
     * Marked nullable, so callers must handle a null return.
     */
    @Nullable
    String getVPlayResponse();

    String getCompatibleAlbumId();

    int getScaleType();

    //是否屏幕锁定
    boolean isScreenLocked();

    //是否为互动视频
    boolean isInteractiveVideo();

    //是否为视频的试看播放状态
    boolean isInTrialWatchingState();

    //是否启用新提示
    boolean isNewPromptEnable();

    //获取ctype
    int getCtype();

    String getVid();

    //获取cid
    int getCid();

    boolean isInScreamNightMultiViewMode();

    boolean isHasRoleDanmaku();

    JSONObject getExtraInfo();

    /**
     * In AbsDanmakuInvoker this drops all post-event listeners.
     */
    void release();
}
