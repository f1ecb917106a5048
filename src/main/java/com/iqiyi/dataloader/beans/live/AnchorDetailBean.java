package com.iqiyi.dataloader.beans.live;

import java.util.List;

/**
 * A virtual anchor's page: who the anchor is, the anchor's room and the rows of facts shown in
 * two lists (areas A and B) and one intro (area C), each a key and its value. liveStatus 1 means on air.
 */
public class AnchorDetailBean {
    private String id;
    private String roomId;
    private String nickName;
    private String coverImage;
    private String backgroundImage;
    private String fansCount;
    private int liveStatus;
    private boolean isFollowed;
    private List<PropertiesABean> propertiesA;
    private List<PropertiesBBean> propertiesB;
    private PropertiesCBean propertiesC;

    public String getId() {
        return id;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public String getFansCount() {
        return fansCount;
    }

    public boolean isLive() {
        return liveStatus == 1;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public boolean isIsFollowed() {
        return isFollowed;
    }

    public void setIsFollowed(boolean isFollowed) {
        this.isFollowed = isFollowed;
    }

    public List<PropertiesABean> getPropertiesA() {
        return propertiesA;
    }

    public List<PropertiesBBean> getPropertiesB() {
        return propertiesB;
    }

    public PropertiesCBean getPropertiesC() {
        return propertiesC;
    }

    public static class PropertiesABean {
        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }

    public static class PropertiesBBean {
        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }

    public static class PropertiesCBean {
        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
