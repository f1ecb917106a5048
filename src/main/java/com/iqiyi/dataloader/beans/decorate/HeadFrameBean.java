/*
 * Describes a user's head frames: the one currently worn, plus every other frame split into an
 * available list and an unavailable list. mergeData updates one IconFrame in place from another.
 * Any list or screen that already holds the target frame therefore sees the new values without
 * swapping references.
 */
package com.iqiyi.dataloader.beans.decorate;

import com.iqiyi.acg.runtime.skin.BaseDecorateListBean;

import java.util.ArrayList;

public class HeadFrameBean {

    public CurrentIconFrame currentIconFrame;
    public ArrayList<IconFrame> availableList;
    public ArrayList<IconFrame> unavailableList;

    /**
     * Unlike IconFrame, this carries only the id and image URL and does not extend
     * BaseDecorateListBean.
     */
    public static class CurrentIconFrame {
        public int id;
        public String imageUrl;
    }

    public static class IconFrame extends BaseDecorateListBean {

        public long createTime;
        public long updateTime;
        public int frameType;
        public String frameName;
        public int id;
        public int frameOrder;
        public int onlineStatus;
        public long dressSuitId;
        public String imageUrl;
        public boolean isActivity;
        public boolean wearable;
        public boolean isFun;
        public boolean isAvailable;  //用来标记此框子是否已获得
        public String sourceMethod;
        public String unavailableReason;
        public boolean isDeleted;
    }

    /**
     * Copies every one of the sixteen fields IconFrame declares from comeFrom into whose and
     * returns nothing. If either argument is null, nothing changes. Fields inherited from
     * BaseDecorateListBean are not assigned, so they keep whose's values. A field added to
     * IconFrame must also get a line here, or the merge silently leaves it stale.
     */
    public static void mergeData(IconFrame whose, IconFrame comeFrom) {
        if (whose == null || comeFrom == null) {
            return;
        } else {
            whose.createTime = comeFrom.createTime;
            whose.frameName = comeFrom.frameName;
            whose.frameOrder = comeFrom.frameOrder;
            whose.frameType = comeFrom.frameType;
            whose.id = comeFrom.id;
            whose.imageUrl = comeFrom.imageUrl;
            whose.isActivity = comeFrom.isActivity;
            whose.isAvailable = comeFrom.isAvailable;
            whose.isDeleted = comeFrom.isDeleted;
            whose.isFun = comeFrom.isFun;
            whose.onlineStatus = comeFrom.onlineStatus;
            whose.sourceMethod = comeFrom.sourceMethod;
            whose.unavailableReason = comeFrom.unavailableReason;
            whose.updateTime = comeFrom.updateTime;
            whose.wearable = comeFrom.wearable;
            whose.dressSuitId = comeFrom.dressSuitId;
        }
    }
}
