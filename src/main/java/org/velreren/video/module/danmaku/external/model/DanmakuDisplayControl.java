package org.velreren.video.module.danmaku.external.model;

/**
 * What the video allows of the danmaku (from its play info): showing the danmaku, the send icon,
 * writing fake (local only) danmaku.
 */
public class DanmakuDisplayControl {
    private final boolean showDanmakuContent;
    private final boolean showSendIcon;
    private final boolean fake;

    public DanmakuDisplayControl(boolean showDanmakuContent, boolean showSendIcon, boolean fake) {
        this.showDanmakuContent = showDanmakuContent;
        this.showSendIcon = showSendIcon;
        this.fake = fake;
    }

    public boolean isShowDanmakuConent() {
        return showDanmakuContent;
    }

    public boolean isShowSendIcon() {
        return showSendIcon;
    }

    public boolean isFake() {
        return fake;
    }
}
