package com.iqiyi.acg.videocomponent.barrage;

import com.iqiyi.acg.componentmodel.comment.CloudConfigBean;
import com.iqiyi.acg.componentmodel.comment.SensitiveConfigBean;

/**
 * What the playing video allows, from the three configs that SensitivePresenter loads: the
 * sensitive config of the anime, the danmu cloud config and the video's cloud config. Until they
 * are loaded, and after the page that loaded them leaves, the beans' defaults hold: everything
 * shown.
 */
public class BarrageManager {

    private static final BarrageManager INSTANCE = new BarrageManager();

    private volatile SensitiveConfigBean sensitiveConfig = new SensitiveConfigBean();
    private volatile CloudConfigBean danmuConfig = new CloudConfigBean(true);
    private volatile CloudConfigBean videoConfig = new CloudConfigBean(true);

    public static BarrageManager getInstance() {
        return INSTANCE;
    }

    public void setConfigs(SensitiveConfigBean sensitive, CloudConfigBean danmu, CloudConfigBean video) {
        sensitiveConfig = sensitive != null ? sensitive : new SensitiveConfigBean();
        danmuConfig = danmu != null ? danmu : new CloudConfigBean(true);
        videoConfig = video != null ? video : new CloudConfigBean(true);
    }

    public void unregister(Object page) {
        setConfigs(null, null, null);
    }

    /** Danmaku are shown for this video. */
    public boolean isEnabled() {
        return sensitiveConfig.isIsDisplayBarrage() && danmuConfig.isContentDisplayEnable();
    }

    public boolean isBarrageSwitchEnabled() {
        return isEnabled();
    }

    public boolean isSendBarrageEnabled() {
        return isEnabled() && danmuConfig.isInputBoxEnable();
    }

    public boolean isBarrageSendEnabled() {
        return isSendBarrageEnabled();
    }

    /** A comment can be written on the video. */
    public boolean isContentInputEnabled() {
        return sensitiveConfig.isIsDisplayComment() && videoConfig.isInputBoxEnable();
    }

    /** The like and comment buttons. */
    public boolean isInteractionEnabled() {
        return sensitiveConfig.isIsDisplayComment() && sensitiveConfig.isIsDisplayUpDown();
    }

    public boolean isGifCaptureSupported() {
        return !sensitiveConfig.isIsHideGifCut() && videoConfig.isCutEnable();
    }

    /** The video may be shared into the community. */
    public boolean isCommunityEnabled() {
        return !sensitiveConfig.isIsPoliticallySensitive() && videoConfig.isContentDisplayEnable();
    }

    /** Whether a comment written on the video is a fake write (seen by its writer only). */
    public boolean getCommentSource() {
        return videoConfig.isFakeWriteEnable();
    }
}
