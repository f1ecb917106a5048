package com.iqiyi.dataloader.beans.live;

import java.util.List;

/**
 * A page of virtual anchors, with how many there are in all.
 */
public class AnchorListBean {
    private int total;
    private List<VtuberBean> contents;

    public int getTotal() {
        return total;
    }

    public List<VtuberBean> getContents() {
        return contents;
    }

    /**
     * A virtual anchor. liveStatus 1 means on air; level runs from 0 to 15.
     */
    public static class VtuberBean {
        private String id;
        private String nickName;
        private String coverImage;
        private int liveStatus;
        public String icon;
        public int level;
        public String self_intro;
        public boolean followed;
        /** The anchor's live room, which the vtuber list opens while the anchor is live. */
        public String liveRoomId;

        public String getId() {
            return id;
        }

        public String getNickName() {
            return nickName;
        }

        public String getCoverImage() {
            return coverImage;
        }

        public int getLiveStatus() {
            return liveStatus;
        }

        public boolean isLive() {
            return liveStatus == 1;
        }
    }
}
