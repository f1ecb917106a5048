/*
 * Serializable public-field record of a feed, with its video details nested in videoInfo.
 */
package com.iqiyi.dataloader.beans.community;

import java.io.Serializable;

public class FeedInfoBean implements Serializable {
    public String nickName;
    public String thumbnail;
    public String description;
    public String uid;
    public int contentType;
    public VideoInfoBean videoInfo;
    public String feedId;
}
