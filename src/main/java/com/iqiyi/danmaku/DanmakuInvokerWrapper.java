/*
 * Stands between the danmaku module and the player's IDanmakuInvoker, forwarding most calls
 * unchanged. For a cut video, getTvId answers with the parent's tv id and positions are shifted by
 * the clip's start point, so danmaku stay keyed to the parent's timeline. Beside that it holds
 * state the invoker lacks: send and ready flags, full-screen mode, page tag, round paths, the
 * air-entity values, and an override tv id and temp video id that gate shouldShowDanmaku. Static
 * fields are shared by every instance, and each constructor call replaces sharedInvoker.
 */
package com.iqiyi.danmaku;

import android.text.TextUtils;

import com.iqiyi.danmaku.cloudcontrol.CloudControlCollection;
import com.iqiyi.danmaku.cloudcontrol.DanmakuCloudControl;
import com.iqiyi.danmaku.config.bean.RoundPathBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.velreren.video.module.danmaku.exbean.player.model.PlayerEvent;
import org.velreren.video.module.danmaku.external.IDanmakuInvoker;
import org.velreren.video.module.danmaku.external.IDanmakuPostEventListener;
import org.velreren.video.module.danmaku.external.model.BundleEvent;
import org.velreren.video.module.danmaku.external.model.DanmakuDisplayControl;
import org.velreren.video.module.danmaku.external.model.DanmakuEvent;
import org.velreren.video.module.danmaku.external.model.DanmakuItem;
import org.velreren.video.module.danmaku.external.model.DanmakuVideoInfo;

/**
 * Wraps an {@link IDanmakuInvoker}; for cut videos, positions and the tv id are mapped to the parent video.
 */
public class DanmakuInvokerWrapper implements DanmakuPlayerInfo {

    /**
     * Shared by every wrapper; getTotalDanmakuNum returns this count rather than the invoker's
     * getVideoTotalDanmakuNum.
     */
    public static int totalDanmakuNum = 0;
    public static String rpage = null;
    /**
     * Static like its neighbours, so getCachedTvId and getCachedAlbumId return the same values
     * from any instance.
     */
    public static String cachedTvId = null;
    public static String cachedAlbumId = null;
    /**
     * The punchline config's toast text, kept by ConventionSyncTask ("" when it has none).
     */
    public static String toast = "";
    /**
     * The invoker of the wrapper made last; the comment rows post their like prompts through it.
     */
    public static IDanmakuInvoker sharedInvoker = null;

    /**
     * A non-empty override tv id clears tempVideoId and blocks setTempVideoId, and while it is set
     * shouldShowDanmaku returns false.
     */
    private String overrideTvId;
    /**
     * ready and canSend start false and change only through setReady and setCanSend.
     */
    private boolean ready = false;
    private boolean canSend = false;
    private String tempVideoId;
    /**
     * Starts false and changes only through setFullScreenMode; the invoker is never asked for this
     * value.
     */
    private boolean fullScreenMode = false;
    private List<RoundPathBean> roundPaths;
    private DanmakuUserEnum userType;
    private String pageTag;
    private String danmakuSource;
    private boolean notifyEnabled;
    private IDanmakuInvoker invoker;

    /**
     * The invoker is not null-checked here, and most forwarding methods dereference it directly.
     * Only a few getters, such as getCurrentPts, getVid and isFullInfo, fall back to 0, null or
     * false when it is null.
     */
    public DanmakuInvokerWrapper(IDanmakuInvoker invoker, DanmakuUserEnum userType) {
        this.invoker = invoker;
        this.userType = userType;
        sharedInvoker = invoker;
    }

    @Override
    public synchronized void setOverrideTvId(String overrideTvId) {
        this.overrideTvId = overrideTvId;
        if(!TextUtils.isEmpty(overrideTvId)) {
            tempVideoId = "";
        }

    }

    @Override
    public void addPostEventListener(IDanmakuPostEventListener listener) {
        // Registration goes straight to the invoker and the wrapper keeps no listener list, so
        // removePostEventListener must reach the same invoker.
        invoker.addPostEventListener(listener);
    }

    @Override
    public boolean isCanSend() {
        return this.canSend;
    }

    public void setCanSend(boolean canSend) {
        this.canSend = canSend;
    }

    // Only takes effect while no override tv id is set
    public synchronized void setTempVideoId(String temp_tvid) {
        if(TextUtils.isEmpty(overrideTvId)) {
            tempVideoId = temp_tvid;
        }
    }

    @Override
    public String getOverrideTvId() {
        return overrideTvId;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public String getDanmakuSource() {
        return danmakuSource;
    }


    @Override
    public String getAlbumId() {
        return invoker.getAlbumId();
    }

    @Override
    public String getBlock(int i) {
        return invoker.getBlock(i);
    }

    @Override
    public int getCid() {
        return invoker.getCid();
    }

    @Override
    public String getCompatibleAlbumId() {
        return invoker.getCompatibleAlbumId();
    }

    @Override
    public int getCtype() {
        return invoker.getCtype();
    }

    @Override
    public int getCurrentBitRate() {
        return invoker.getCurrentBitRate();
    }

    @Override
    public long getCurrentPosition() {
        if (! isCutVideo()) {
            return invoker.getCurrentPosition();
        }

        // Example: a clip that starts at 60000 ms of its parent, played 5000 ms in, reports 65000
        // ms.
        return invoker.getCurrentPosition() + getCutVideoStartPoint();
    }

    @Override
    public long getCurrentPts() {
        return invoker != null ? invoker.getCurrentPts() : 0;
    }

    @Override
    public long getCutVideoEndPoint() {
        return invoker.getCutVideoEndPoint();
    }

    @Override
    public String getCutVideoFatherTvId() {
        return invoker.getCutVideoFatherTvId();
    }

    @Override
    public long getCutVideoStartPoint() {
        return invoker.getCutVideoStartPoint();
    }

    @Override
    public DanmakuDisplayControl getDisplayControl() {
        return invoker.getDisplayControl();
    }

    @Override
    public long getDuration() {
        if (! isCutVideo()) {
            return invoker.getDuration();
        }

        // For a cut video, the clip's end point is returned as the duration, not the end point
        // minus the start point.
        return getCutVideoEndPoint();
    }

    @Override
    public JSONObject getExtraInfo() {
        return invoker.getExtraInfo();
    }

    @Override
    public int getFileContainer() {
        return invoker == null ? 0 : invoker.getFileContainer();
    }

    @Override
    public String getMovieJsonStr() {
        return invoker.getMovieJsonStr();
    }

    @Override
    public int getPlayViewportMode() {
        return invoker.getPlayViewportMode();
    }

    @Override
    public String getTitleTailJson() {
        return invoker.getTitleTailJson();
    }

    @Override
    public DanmakuVideoInfo getMainVideoInfo() {
        return invoker.getMainVideoInfo();
    }

    @Override
    public String getVPlayResponse() {
        return invoker.getVPlayResponse();
    }

    @Override
    public boolean isInteractiveVideo() {
        return invoker.isInteractiveVideo();
    }

    @Override
    public String getRpage(int which) {
        return invoker.getRpage(which);
    }

    @Override
    public String getRseat(int which) {
        return invoker.getRseat(which);
    }

    @Override
    public int getScaleType() {
        return invoker.getScaleType();
    }

    @Override
    public String getTvId() {
        // Cut videos answer with the parent's tv id, matching the positions that
        // getCurrentPosition and toAbsolutePosition shift onto the parent's timeline.
        if (isCutVideo()) {
            return getCutVideoFatherTvId();
        }
        return invoker.getTvId();
    }

    @Override
    public String getVid() {
        return invoker == null ? null : invoker.getVid();
    }

    @Override
    public long getVideoPublishTime() {
        return invoker.getVideoPublishTime();
    }

    @Override
    public int getVideoTotalDanmakuNum() {
        return invoker.getVideoTotalDanmakuNum();
    }

    @Override
    public List<RoundPathBean> getRoundPaths() {
        // When no list is set, a new empty ArrayList is returned on each call, so callers need no
        // null check; items added to it are not kept.
        return roundPaths == null? new ArrayList<RoundPathBean>() : roundPaths;
    }

    @Override
    public String getTempVideoId() {
        return tempVideoId;
    }

    @Override
    public boolean isCutVideo() {
        return invoker.isCutVideo();
    }

    @Override
    public boolean isDownLoadVideo() {
        return invoker.isDownLoadVideo();
    }

    @Override
    public boolean isFullInfo() {
        return invoker == null ? false : invoker.isFullInfo();
    }

    @Override
    public boolean isHasRoleDanmaku() {
        return invoker.isHasRoleDanmaku();
    }

    @Override
    public boolean isInScreamNightMultiViewMode() {
        return invoker.isInScreamNightMultiViewMode();
    }

    @Override
    public boolean isInTrialWatchingState() {
        return invoker != null ? invoker.isInTrialWatchingState() : false;
    }

    @Override
    public boolean isNewPromptEnable() {
        return invoker.isNewPromptEnable();
    }

    @Override
    public boolean isPlaying() {
        return invoker.isPlaying();
    }

    @Override
    public boolean isScreenLocked() {
        return invoker.isScreenLocked();
    }

    @Override
    public boolean isFullScreenMode() {
        return fullScreenMode;
    }

    @Override
    public boolean shouldShowDanmaku() {
        DanmakuCloudControl.SwitchStatesEnum type = CloudControlCollection.BRMODE_ENABLE.getState();
        // False for downloaded videos and while an override tv id is set. Otherwise true when a
        // temp video id is set or the cloud BRMODE_ENABLE switch is OPEN; an empty tempVideoId
        // counts as unset.
        return !isDownLoadVideo() && TextUtils.isEmpty(overrideTvId) && (!TextUtils.isEmpty(tempVideoId) || type == DanmakuCloudControl.SwitchStatesEnum.OPEN);
    }


    @Override
    public String getPageTag() {
        return pageTag;
    }

    @Override
    public boolean isNotifyEnabled() {
        return this.notifyEnabled;
    }

    public String getCachedTvId() {
        return cachedTvId;
    }

    public String getCachedAlbumId() {
        return cachedAlbumId;
    }

    @Override
    public void postEvent(PlayerEvent event) {
        invoker.postEvent(event);
    }

    @Override
    public void release() {
        invoker.release();
    }

    @Override
    public void removePostEventListener(IDanmakuPostEventListener listener) {
        invoker.removePostEventListener(listener);
    }

    public void setFullScreenMode(boolean fullScreen) {
        this.fullScreenMode = fullScreen;
    }

    @Override
    public boolean isVerticalSmallVideo() {
        // Compares the raw field, so a null user type gives false here even though getUserType
        // reports it as LONG.
        return userType == DanmakuUserEnum.VERTICAL_SMALL_VIDEO;
    }

    @Override
    public void postEvent(DanmakuEvent event) {
        invoker.postEvent(event);
    }

    /** The air entity's per-video state (reset before each request, set from its answer). */
    private String bucket = "";
    private long danmakuSize = 1L;
    private boolean hasQuickBullet;
    private boolean rhymeEnabled;
    private boolean hasMask;

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public long getDanmakuSize() {
        return danmakuSize;
    }

    public void setDanmakuSize(long danmakuSize) {
        this.danmakuSize = danmakuSize;
    }

    public boolean isHasQuickBullet() {
        return hasQuickBullet;
    }

    public void setHasQuickBullet(boolean hasQuickBullet) {
        this.hasQuickBullet = hasQuickBullet;
    }

    public boolean isRhymeEnabled() {
        return rhymeEnabled;
    }

    public void setRhymeEnabled(boolean rhymeEnabled) {
        this.rhymeEnabled = rhymeEnabled;
    }

    public boolean isHasMask() {
        return hasMask;
    }

    public void setHasMask(boolean hasMask) {
        this.hasMask = hasMask;
    }

    public void setDanmakuSource(String danmakuSource) {
        this.danmakuSource = danmakuSource;
    }

    public void setPageTag(String tag) {
        this.pageTag = tag;
    }

    @Override
    public void postEvent(BundleEvent event) {
        invoker.postEvent(event);
    }

    public void setNotifyEnabled(boolean notifyEnabled) {
        this.notifyEnabled = notifyEnabled;
    }

    public void setRoundPaths(List<RoundPathBean> roundPaths) {
        this.roundPaths = roundPaths;
    }

    @Override
    public int getTotalDanmakuNum() {
        return totalDanmakuNum;
    }

    @Override
    public DanmakuUserEnum getUserType() {
        // A wrapper built with a null user type is treated as LONG.
        return userType == null ? DanmakuUserEnum.LONG : userType;
    }

    // Cut videos report positions relative to the clip; shift them by the clip's start point
    @Override
    public Long toAbsolutePosition(Long e) {
        // A null position passes through as null; otherwise the start point is added as a long and
        // the result is boxed again.
        if(e == null) {
            return null;
        }
        if (isCutVideo()){
            e = (long) (e + getCutVideoStartPoint());
        }
        return e;
    }

    @Override
    public int toAbsolutePosition(int e) {
        if (! isCutVideo()){
            return e;
        }
        // The long sum is narrowed back to int.
        e = (int) (e + getCutVideoStartPoint());
        return e;
    }

    /**
     * Converts the item's play time (seconds) to the absolute position and fills in the tv id and album id.
     */
    public DanmakuItem applyVideoInfo(DanmakuItem p) {
        if (p == null) {
            return null;
        }
        // Play time is in seconds, so it is scaled to milliseconds for the shift and then divided
        // back, and the integer division drops any sub-second part. Example: 12 s with a start
        // point of 30500 ms gives 42500 ms, stored as 42 s.
        int playTime = toAbsolutePosition(p.getPlayTime() * 1000);
        p.setPlayTime(playTime / 1000);
        // The id comes from getTvId, so items from a cut video carry the parent's tv id.
        p.setTvId(getTvId());
        p.setAlbumId(getAlbumId());

        return p;
    }

    @Override
    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void onPlayTimeUpdated(long ms) {
    }
}
