/*
 * Wraps one DraftClip as an editable material item. Duration, file path and thumbnail are passed
 * through to the clip, while volume and the selection flag are kept here.
 */
package com.iqiyi.acg.feedpublishcomponent.video.edit;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;
import com.iqiyi.commonwidget.capture.editorsaver.draft.DraftClip;

/**
 * NLE视频素材数据
 */
public class MusessImageBean extends AcgSerializeBean implements Cloneable {

    /**
     * The clip is shared, not copied, so every call below acts on the caller's DraftClip. A null
     * clip makes the pass-through calls throw.
     */
    private final DraftClip mClip;
    /**
     * Volume starts at 50, and this class sets no bounds on it.
     */
    private int volume = 50;
    private boolean isSelected;

    public MusessImageBean(DraftClip draftClip) {
        this.mClip = draftClip;
    }

    public DraftClip getClip() {
        return mClip;
    }
    public long getDuration() {
        return mClip.getDuration();
    }
    /**
     * This writes into the shared clip, so every other holder of the same DraftClip sees the new
     * duration.
     */
    public void setDuration(long duration) {
        mClip.setDuration(duration);
    }
    public String getFilePath() {
        return mClip.getFilePath();
    }
    public String getThumb() {
        return mClip.getThumb();
    }
    public int getVolume() {
        return volume;
    }
    public void setVolume(int volume) {
        this.volume = volume;
    }
    public boolean isSelected() {
        return isSelected;
    }
}
