/*
 * Describes one community channel tab: its id, its title, and a relatedType code telling what the
 * channel is linked to, with boolean helpers for four of those codes. It is Serializable, so it
 * can be passed or stored in serialized form.
 */
package com.iqiyi.dataloader.beans.community;

import java.io.Serializable;

public class CommunityChannelBean implements Serializable {

    public static final int RELATED_TYPE_TOPIC = 1;
    public static final int RELATED_TYPE_TAG = 2;
    public static final int RELATED_TYPE_VIDEO = 3; // 关联视频集
    public static final int RELATED_TYPE_ALBUM = 4; // 关联贴吧
    public static final int RELATED_TYPE_HEAT = 7; // 关联图文热度频道
    public static final int RELATED_TYPE_IPCHANNEL = 8; // 关联热点频道
    public static final int RELATED_TYPE_WEB = 9; // 关联web频道
    public static final int RELATED_TYPE_FOLLOW = 10; //关注频道
    public static final int RELATED_TYPE_SHORT_VIDEO = 11; //短视频频道
    public static final int RELATED_TYPE_RECOMMEND = 12;// 推荐频道

    /**
     * The constructor sets only channelId and channelTitle, and only h5Url has a setter. No method
     * here writes relatedId, relatedType, channelOrder, status or displayStyle, so on a
     * constructed bean they stay null or 0.
     */
    private String channelId;
    private String channelTitle;
    private String relatedId;
    private String h5Url; // 跳转Web频道的Url
    private int relatedType;
    /** 频道排序 */
    private int channelOrder;
    /** 频道更新状态 */
    private int status;
    /** 常态化展现方式 */
    private int displayStyle;

    public CommunityChannelBean(String channelId, String channelTitle) {
        this.channelId = channelId;
        this.channelTitle = channelTitle;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getRelatedId() {
        return relatedId;
    }

    public int getRelatedType() {
        return relatedType;
    }

    public int getChannelOrder() {
        return channelOrder;
    }

    public int getStatus() {
        return status;
    }

    public int getDisplayStyle() {
        return displayStyle;
    }

    /**
     * Each is* helper is a plain comparison on relatedType; with the default 0, none of them is
     * true.
     */
    public boolean isHeatChannel() {
        return relatedType == RELATED_TYPE_HEAT;
    }

    public boolean isIpChannel() {
        return relatedType == RELATED_TYPE_IPCHANNEL;
    }

    public boolean isWebChannel() {
        return relatedType == RELATED_TYPE_WEB;
    }

    /**
     * 是否是贴吧
     */
    public boolean isAlbum() {
        return relatedType == RELATED_TYPE_ALBUM;
    }

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }
}
