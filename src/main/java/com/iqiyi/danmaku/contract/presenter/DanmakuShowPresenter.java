/*
 * Drives one video's danmaku overlay: most playback and layout calls are forwarded to the view
 * after a null check, so they do nothing once release() has cleared it. Dimming works with a
 * Danmaku20AlphaCount: setSpeed adds a flag and fades the overlay to 0.2 alpha, and setOpacity
 * removes a flag and fades back to full alpha only when no flag remains. Biz events drive the same
 * paths, plus an open counter that turns the default switch on at the eleventh counted open within
 * a 30-day window, a one-time mask hint, and a settings pingback sent once.
 */
package com.iqiyi.danmaku.contract.presenter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.iqiyi.danmaku.DanmakuBizController;
import com.iqiyi.danmaku.DanmakuPanelView;
import com.iqiyi.danmaku.DanmakuPlayerInfo;
import com.iqiyi.danmaku.DanmakuUserEnum;
import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.comment.CommentNetRequest;
import com.iqiyi.danmaku.config.DanmakuConfigUtils;
import com.iqiyi.danmaku.config.DanmakuSettingConfig;
import com.iqiyi.danmaku.config.bean.SpoilerBean;
import com.iqiyi.danmaku.contract.DanmakuController;
import com.iqiyi.danmaku.contract.DanmakuPlayer;
import com.iqiyi.danmaku.contract.model.bean.DanmakuShowConfig;
import com.iqiyi.danmaku.contract.model.bean.DanmakuShowSetting;
import com.iqiyi.danmaku.contract.util.DanmakuSPUtils;
import com.iqiyi.danmaku.danmaku.model.DanmakuInfo;
import com.iqiyi.danmaku.sideview.DanmakuShowSettingView;
import com.iqiyi.danmaku.statistics.DanmakuPingbackHelper;
import com.iqiyi.danmaku.statistics.PingbackConstants;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.danmaku.util.DanmakuLogReporter;
import com.iqiyi.danmaku.util.PassportUtils;
import com.iqiyi.danmaku.util.ViewUtils;
import com.velreren.danmaku.contract.contants.IDanmakuMask;
import com.velreren.danmaku.contract.contants.IDanmakuPathListener;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.DanmakuList;
import com.velreren.danmaku.danmaku.model.DanmakuProperties;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.teldetix.video.constants.PlayTypeConstants;
import org.velreren.context.QyContext;

public class DanmakuShowPresenter implements DanmakuPlayer, DanmakuBizController.IDanmakuBizEventListener {

    /**
     * Thirty days in milliseconds: 60*60*24*30 = 2,592,000 seconds, and multiplying by 1000L gives
     * 2,592,000,000 ms, which needs the long arithmetic that the L suffix provides.
     */
    private static final Long SWITCH_RECORD_EXPIRE_MS = 60 * 60 * 24 * 30 * 1000L;
    private DanmakuController view;
    private final CommentNetRequest commentRequest;
    private DanmakuPlayerInfo videoInfo;
    /**
     * This code only ever clears it; being a copy-on-write set, clearing does not disturb threads
     * that are iterating it.
     */
    private Set<Integer> blockedTypes;
    private Dialog dialog;
    private SpoilerBean spoilerBean;
    private DanmakuPanelView danmakuController;
    /**
     * Guards postShowSettingsPingback so the settings pingback is sent at most once per presenter.
     */
    private boolean hasReportedSettings;
    /**
     * Start of the open-time window, set by the constructor or biz event 50; updateProgress sets
     * it back to 0 once more than 120 s have passed.
     */
    private long lastOpenTime;
    /**
     * Alpha the overlay was last animated to, 1 at rest or 0.2 while dimmed, so animateAlpha can
     * skip a repeat animation to the same value.
     */
    private float alphaValue = 1f;
    /**
     * save touch alpha flags {@link Danmaku20AlphaCount.DANMAKU_ALPHA_HIDE_TYPE}
     */
    private Danmaku20AlphaCount alphaCount = new Danmaku20AlphaCount();

    /**
     * Registers itself as the view's player first, and enables touch only for the LONG user type.
     */
    public DanmakuShowPresenter(DanmakuController view, @NonNull DanmakuPlayerInfo videoInfo, DanmakuPanelView danmakuController, DanmakuUserEnum danmakuUserEnum, long lastOpenTime) {
        this.blockedTypes = new CopyOnWriteArraySet<>();
        this.view = view;
        this.videoInfo = videoInfo;
        this.lastOpenTime = lastOpenTime;//有效时间的起点
        view.setDanmakuPlayer(this);

        this.danmakuController = danmakuController;
        if (danmakuUserEnum == DanmakuUserEnum.LONG) {
            this.view.setTouchable(true);
        } else {
            this.view.setTouchable(false);
        }
        commentRequest = CommentNetRequest.newWithEntryType1();
    }


    /**
     * Expired when more than 30 days have passed since the stored record time; e.g. a record 31
     * days old gives true, so the caller restarts the count.
     */
    private boolean isOpenRecordExpired() {
        long lastOpenTime = DanmakuConfigUtils.getLocalRecord().getUserSwitchDanmakuOpenRecordTime();
        long now = System.currentTimeMillis();
        return now - lastOpenTime > SWITCH_RECORD_EXPIRE_MS;
    }

    /**
     * Collects the show config for the current cid into one JSON object and sends it as a single
     * pingback; skipped without video info, after an earlier send, or outside the main process.
     */
    private void postShowSettingsPingback() {
        if (videoInfo == null) {
            return;
        }
        if (hasReportedSettings) {
            return;
        }
        if (!QyContext.isMainProcess(QyContext.getAppContext())) {
            return;
        }
        DanmakuShowConfig showConfig = DanmakuSettingConfig.getInstance().getShowConfigByCid(videoInfo.getCid());
        JsonObject mObj = new JsonObject();

        int transparency = showConfig.getTransparency();
        int fontIndex = 0;
        int fontSize = showConfig.getFont();
        // Maps the font size to its index in fontSizeTypes; the last match wins, and 0 is kept
        // when nothing matches.
        for (int i = 0; i < DanmakuShowSettingView.fontSizeTypes.length; i++) {
            if (fontSize == DanmakuShowSettingView.fontSizeTypes[i].size) {
                fontIndex = i;
            }
        }
        int speedIndex = DanmakuShowSettingView.indexOfSpeed(showConfig.getSpeed());
        int density = showConfig.getQuantity();
        int threshold = showConfig.getHotLevel();
        int topShield = showConfig.isBlockTop() ? 1 : 0;
        int bottomShield = showConfig.isBlockBottom() ? 1 : 0;
        int defaultSwitchOn = showConfig.isDefaultSwitchOpen() ? 1 : 0;
        int subtitleShield = showConfig.isBlockDanmakuInSubtitleArea() ? 1 : 0;
        int outlineShield = showConfig.isBlockOutlineArea() ? 1 : 0;
        int colorShield = showConfig.isBlockColours() ? 1 : 0;
        int bonusShield = showConfig.isBlockRedPacket() ? 1 : 0;
        int themeShield = showConfig.isBlockTheme() ? 1 : 0;
        // The spoiler value comes from the spoiler bean, not from showConfig.
        int spoilerSwitch = isPrepared() ? 1 : 0;
        int maskCount = showConfig.getFilterKeywords() == null ? 0 : showConfig.getFilterKeywords().size();

        mObj.addProperty("140826_toumin", transparency);
        mObj.addProperty("608241_zihao", fontIndex);
        // indexOfSpeed can return a negative index, which is reported as 0.
        mObj.addProperty("608241_sudu", speedIndex < 0 ? 0 : speedIndex);
        mObj.addProperty("608241_midu", density);
        mObj.addProperty("608241_popfilter", threshold);
        mObj.addProperty("608241_topbl", topShield);
        mObj.addProperty("608241_btmbl", bottomShield);
        mObj.addProperty("autodisplay", defaultSwitchOn);
        mObj.addProperty("608241_zimufangdang", subtitleShield);
        mObj.addProperty("608241_renxiangfangdang", outlineShield);
        mObj.addProperty("608241_colortext", colorShield);
        mObj.addProperty("608241_redsee", bonusShield);
        mObj.addProperty("608241_dmtheme", themeShield);
        mObj.addProperty("608241_spoiler", spoilerSwitch);
        mObj.addProperty("608241_mask", maskCount);

        DanmakuPingbackHelper.sendTucaouFullPingback(videoInfo.isDownLoadVideo() ? "dlplay" : "full_ply",
                "block-tucaou",
                "switch_settings_default",
                videoInfo.getCid() + "",
                videoInfo.getTvId(),
                videoInfo.getAlbumId(),
                mObj.toString());

        DanmakuLog.info("ShowDanmakuPresenter", "postDanmakuShowSettingPingback, mcnt=%s",
                mObj.toString());
        hasReportedSettings = true;
    }

    private void resetSwitchRecord() {
        DanmakuConfigUtils.getLocalRecord().setUserSwitchDanmakuOpenTimes(0);
        DanmakuConfigUtils.getLocalRecord().setUserSwitchDanmakuOpenRecordTime(System.currentTimeMillis());
    }

    /**
     * Runs only in landscape, with a supported player, an unchanged config, the mask switch on and
     * the hint not shown before. The shown flag is written first, so the hint and the
     * outline-block setting are applied at most once per stored record.
     */
    private void showMaskHintIfNeeded() {
        if (ViewUtils.isPortrait(QyContext.getAppContext())) {
            return;
        }
        if (videoInfo != null && QyContext.getAppContext() != null
                && DanmakuSettingConfig.getInstance().isPlayerSupported(videoInfo)
                && !DanmakuSettingConfig.getInstance().isConfigChanged(videoInfo.getCid(), videoInfo)
                && DanmakuSPUtils.isMaskSwitchOn()
                && !DanmakuConfigUtils.getBigDataRecord().hasShowedMaskHint()) {
            DanmakuConfigUtils.getBigDataRecord().setShowMaskHint(true);
            DanmakuShowSetting setting = new DanmakuShowSetting(4096);
            setting.setBlockDanmakuInOutlineArea(true);
            applyShowSetting(setting);
            DanmakuSettingConfig.getInstance().saveBooleanSetting(QyContext.getAppContext(), "mask_outline", true);

            if (view != null) {
                view.onAttach();
                DanmakuPingbackHelper.sendPlayFullPingback(PingbackConstants.fullPlayTag, "mask_tip", "", "", videoInfo.getCid() + "", videoInfo.getAlbumId(), videoInfo.getTvId());
            }
        }
    }

    /**
     * Rebuilds the view only when the switch-exposure setting is on.
     */
    private void notifyMaskStateChanged() {
        if (view != null && DanmakuSPUtils.isSwitchExposureOn()) {
            view.rebuild();
        }
    }

    /**
     * Stores the default switch as on, shows a tip on the view and reports it; videoInfo is read
     * without a check, so callers must have checked it, as countSwitchOpen does.
     */
    private void openDefaultSwitch() {
        DanmakuLogReporter.keepLogToFeedBackFile("ShowDanmakuPresenter", "open default switch");
        DanmakuSettingConfig.getInstance().saveBooleanSetting(QyContext.getAppContext(), "default_open_swtich", true);
        if (view != null) {
            view.showAutoOpenTips();
        }
        //上报弹幕自动开启后参数
        DanmakuPingbackHelper.sendMcntDetailPingback(ViewUtils.isPortrait(QyContext.getAppContext()) ? PingbackConstants.halfPlayTag : PingbackConstants.fullPlayTag,
                "dmsz",
                "autodisplay_forceopn",
                "",
                videoInfo.getCid() + "",
                videoInfo.getAlbumId(),
                videoInfo.getTvId());
    }

    /**
     * Shows the overlay from the given start time, and shows the dialog if one is set.
     */
    @Override
    public void setStartTime(Long startTime) {
        if (view != null)
            view.show(startTime);
        if (dialog != null) {
            dialog.show();
        }

    }

    public void updatePosition(Long position) {
        if (view != null) {
            view.seekTo(position);
        }
    }

    /**
     * Progress is a percentage mapped to 0..1; e.g. 60 becomes a transparency of 0.6 on the
     * danmaku context.
     */
    public void updateOpacity(int progress) {
        if (view != null)
            view.getDanmakuContext().setTransparency(progress / 100.0f);

    }

    @Override
    public void clear() {
        blockedTypes.clear();
    }

    /**
     * Forwards the playback position to the view and, on the same tick, expires the open-time
     * window.
     */
    public void updateProgress(int progress) {
        if (view != null) {
            view.updatePosition(progress);
        }
        // the open time is only kept for two minutes
        if (lastOpenTime != 0L && System.currentTimeMillis() - lastOpenTime > 120000L) {
            lastOpenTime = 0L;
        }
    }

    public void updateSize(int size) {
        if (view != null) {
            view.updateSize(size);
        }
    }

    /**
     * Removes the given flag; the overlay returns to full alpha and touch is re-enabled only when
     * no flag remains. E.g. with flags 2 and 4 set, removing 2 leaves 4, so the method returns
     * early.
     */
    @Override
    public void setOpacity(int state) {
        alphaCount.removeFlags(state);
        DanmakuLog.info("ShowDanmakuPresenter", "mDanmaku20AlphaCount = %s", alphaCount);
        if (alphaCount.hasAnyFlags()) {
            return;
        }
        animateAlpha(false);
        if (view != null) {
            view.setTouchable(true);
        }
    }

    @Override
    public DanmakuContext getDanmakuContext() {
        return view != null ? view.getDanmakuContext() : null;
    }

    /**
     * Formats the spoiler tip with the spoiler count when the bean is open and its count is
     * positive; otherwise returns an empty string.
     */
    @Override
    public String getTrackId() {
        return (spoilerBean != null && spoilerBean.isOpen() && spoilerBean.getCount() > 0) ? String.format(QyContext.getAppContext().getString(R.string.danmaku_spoiler_tips), String.valueOf(spoilerBean.getCount())) : "";
    }

    /**
     * Hides both the overlay and the dialog, the same as hideDanmaku.
     */
    @Override
    public void start() {
        if (view != null) {
            view.hide();
        }
        if (dialog != null) {
            dialog.hide();
        }
    }

    /**
     * True only while a spoiler bean is set and open; biz event 70 clears the bean.
     */
    @Override
    public boolean isPrepared() {
        return spoilerBean != null && spoilerBean.isOpen();
    }

    @Override
    public void addFakeDanmaku(DanmakuInfo package_) {
        if (view != null) {
            view.addDanmaku(package_);
        }
    }

    public void setMargin(int top, int bottom) {
        if (view != null) {
            view.setRange(top, bottom);
        }
    }

    /**
     * Fades the view's alpha over 200 ms between the configured transparency and 0.2. E.g. with
     * transparency 80, dimming animates 0.8 to 0.2 and restoring animates 0.2 to 1. With
     * transparency 20 or less nothing animates, because the configured value is already at or
     * below the dimmed level.
     */
    private void animateAlpha(boolean isDown) {
        if (view != null) {
            ObjectAnimator objectAnimator;

            DanmakuShowConfig showConfig = DanmakuSettingConfig.getInstance().getShowConfigByCid(videoInfo.getCid());
            float originValue = showConfig.getTransparency() / 100f;
            final float min_value = 0.2f;
            float other = originValue;
            if (originValue <= min_value) {
                return;
            }
            if (isDown) {
                // Already dimmed, so a second dimming request does not restart the animation.
                if (alphaValue == min_value) {
                    return;
                }
                alphaValue = min_value;
            } else {
                if (alphaValue == 1f) {
                    return;
                }
                alphaValue = 1f;
                other = min_value;
            }

            // ObjectAnimator applies each frame through a setAlpha setter on the view object.
            objectAnimator = ObjectAnimator.ofFloat(view, "alpha", other, alphaValue);
            objectAnimator.setDuration(200);
            objectAnimator.start();
        }
    }

    @Override
    public void addDanmakuItem(BaseDanmaku item) {
        if (view != null) {
            view.addDanmakuItem(item);
        }
    }

    public void applyShowSetting(DanmakuShowSetting setting) {
        if (view != null) {
            view.onShowSettingChanged(setting);
        }
    }

    /**
     * Passes the list to the panel controller, not to the overlay view.
     */
    @Override
    public void setConfig(DanmakuList result) {
        if (this.danmakuController != null) {
            this.danmakuController.addDanmakuItem(result);
        }
    }

    public void setVideoInfo(DanmakuPlayerInfo videoInfoData) {
        this.videoInfo = videoInfoData;
    }

    /**
     * mask
     */
    public void setDanmakuMask(IDanmakuMask mask) {
        if (view != null) {
            view.setDanmakuMask(mask);
        }
    }

    public void setDanmakuPathListener(IDanmakuPathListener pathListener) {
        if (view != null) {
            view.setDanmakuPathListener(pathListener);
        }
    }

    /**
     * Adds the caller's flag, dims the overlay and disables touch; alpha returns only after
     * setOpacity has removed every flag.
     */
    @Override
    public void setSpeed(int state) {
        alphaCount.addFlags(state);
        DanmakuLog.info("ShowDanmakuPresenter", "mDanmaku20AlphaCount = %s", alphaCount);
        animateAlpha(true);
        if (view != null) {
            view.setTouchable(false);
        }
    }

    @Override
    public void stop() {
        if (view != null) {
            view.stop();
        }
    }

    public void setRange(int marginL, int marginR) {
        if (view != null) {
            view.setRange(marginL, marginR);
        }
    }

    /**
     * Codes 100 and 101 both use flag 2, so they dim and restore as a pair. Code 13 counts a
     * switch open, 6 shows the mask hint and may send the settings pingback, 50 starts the
     * open-time window, and 70 hides the hint, disables the view and drops the spoiler bean; other
     * codes are ignored.
     */
    @Override
    public void onBizEvent(int what, Object... args) {
        switch (what) {
            case 101:
                setOpacity(2);
                break;
            case 100:
                setSpeed(2);
                break;
            case 13:
                countSwitchOpen();
                break;
            case 6:
                showMaskHintIfNeeded();
                if (DanmakuSPUtils.isSwitchExposureOn()) {
                    postShowSettingsPingback();
                }
                break;
            case 50:
                lastOpenTime = System.currentTimeMillis();
                break;
            case 70:
                hideMaskHint();
                notifyMaskStateChanged();
                if (view != null) {
                    view.disableDanmaku();
                }
                spoilerBean = null;
                break;
        }
    }

    @Override
    public int getTipsStyle() {
        return videoInfo != null ? videoInfo.getPlayViewportMode() : 0;
    }

    public void setDanmakuEnabled(boolean enable) {
        if (view != null) {
            view.setTipsState(enable);
        }
    }

    /**
     * Without auto login, sends the user to the login screen. Otherwise, for a danmaku whose
     * attachment is a DanmakuProperties, it calls likeComment with the danmaku's label and text
     * and the inverse of isSolid, and when isSolid is set it also calls dissComment.
     */
    @Override
    public void bindActivity(Activity activity, BaseDanmaku danmaku) {
        if (!PassportUtils.isAutoLogin()) {
            PassportUtils.toLoginActivity(activity, PlayTypeConstants.playType, "block-tucaou", "608241_like", false);
        } else if (danmaku != null && danmaku.getAttachment() instanceof DanmakuProperties && commentRequest != null) {
            String uid = danmaku.getLabel();
            String content = danmaku.getText();
            boolean isSubscribed = ((DanmakuProperties) danmaku.getAttachment()).isSolid();
            commentRequest.likeComment(uid, 0, content, !isSubscribed);
            if (isSubscribed) {
                commentRequest.dissComment(uid, 0, true);
            }
        }
    }

    /**
     * Stores the mask_spoiler setting so it matches isPrepared for the new bean; a null bean
     * stores false.
     */
    public void setSpoilerBean(SpoilerBean bean) {
        spoilerBean = bean;
        if (isPrepared()) {
            DanmakuSettingConfig.getInstance().saveBooleanSetting(QyContext.getAppContext(), "mask_spoiler", true);
        } else {
            DanmakuSettingConfig.getInstance().saveBooleanSetting(QyContext.getAppContext(), "mask_spoiler", false);
        }
    }

    public void hideMaskHint() {
        if (view != null && DanmakuSPUtils.isSwitchExposureOn()) {
            view.setTipsState(false);
        }
    }

    /**
     * Counts opens toward 11. E.g. a stored 10 becomes 11, is saved, and if the default switch is
     * off for this cid it is turned on. A stored 11 gives 12 and returns at once, so counting
     * stops after the eleventh open; that check comes before the expiry check, so it also blocks
     * the reset. An expired record resets the count to 0 without counting this open.
     */
    public void countSwitchOpen() {
        if (videoInfo != null && QyContext.getAppContext() != null) {
            int switchOpenTimes = DanmakuConfigUtils.getLocalRecord().getUserSwitchDanmakuOpenTimes() + 1;
            if (switchOpenTimes > 11) {
                return;
            }
            if (isOpenRecordExpired()) {
                resetSwitchRecord();
                return;
            }

            DanmakuLog.debug("ShowDanmakuPresenter", "switchOpenTimes:%d", switchOpenTimes);
            DanmakuConfigUtils.getLocalRecord().setUserSwitchDanmakuOpenTimes(switchOpenTimes);
            if (switchOpenTimes == 11) {
                boolean isDefaultSwitchOn = DanmakuSettingConfig.getInstance().getShowConfigByCid(videoInfo.getCid()).isDefaultSwitchOpen();
                if (!isDefaultSwitchOn) {
                    openDefaultSwitch();
                }
            }
        }
    }

    @Override
    public void pause() {
        if (view != null) {
            view.pause();
        }
    }

    @Override
    public void refreshDanmaku(BaseDanmaku danmaku) {
        if (view != null) {
            view.refreshDanmaku(danmaku);
        }
    }

    /**
     * Releases and drops the view, so later calls hit the null checks and do nothing; videoInfo
     * and the spoiler bean stay set.
     */
    @Override
    public void release() {
        if (view != null) {
            view.release();
            view = null;
        }

        blockedTypes.clear();
        dialog = null;
    }

    @Override
    public void resume() {
        if (view != null) {
            view.resume();
        }
    }

    @Override
    public void seekTo(Long position) {
        if (view != null) {
            view.seekTo(position);
        }
    }

    /**
     * Reports whether the panel controller's panel is showing; false when there is no controller.
     */
    @Override
    public boolean isPaused() {
        if (danmakuController != null) {
            return danmakuController.isPanelShowing();
        }
        return false;
    }

    /**
     * Stores the default switch as off and reports the cancel; videoInfo is read without a check,
     * so it must be set.
     */
    @Override
    public void prepare() {
        DanmakuSettingConfig.getInstance().saveBooleanSetting(QyContext.getAppContext(), "default_open_swtich", false);
        //上报点击取消
        DanmakuPingbackHelper.sendMcntDetailPingback(PingbackConstants.halfPlayTag,
                "autodisplaytip",
                "autodisplay_tipcancel",
                "",
                videoInfo.getCid() + "",
                videoInfo.getAlbumId(),
                videoInfo.getTvId());
    }

    public boolean isViewShowing() {
        if (view == null) {
            return false;
        }
        return view.isShowing();
    }

    public void hideDanmaku() {
        if (view != null) {
            view.hide();
        }
        if (dialog != null) {
            dialog.hide();
        }
    }
}
