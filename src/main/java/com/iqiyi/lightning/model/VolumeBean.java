/*
 * Parsed volume data that converts into Volume, building a new chapter list from each
 * ChapterBean's toChapter result; volumeType is not carried over into the Volume.
 */
package com.iqiyi.lightning.model;

import java.util.ArrayList;
import java.util.List;

public class VolumeBean {
    public long volumeId;
    public String volumeOrder;
    public String volumeType;
    public String volumeName;
    public List<ChapterBean> chapters;

    public Volume toVolume() {
        Volume volume = new Volume(volumeId, volumeName);
        volume.volumeOrder = volumeOrder;
        volume.chapters = new ArrayList<>();
        for (ChapterBean chapterBean : this.chapters) {
            volume.chapters.add(chapterBean.toChapter());
        }

        return volume;
    }

    /**
     * Returns null for a null input and an empty list for an empty one; input order is kept.
     */
    public static List<Volume> toVolumeList(List<VolumeBean> volumeBeans) {
        List<Volume> volumes = null;
        if (volumeBeans != null) {
            volumes = new ArrayList<>();
            for (VolumeBean volumeBean : volumeBeans) {
                volumes.add(volumeBean.toVolume());
            }
        }

        return volumes;
    }
}
