package com.iqiyi.dataloader.beans.video;

/**
 * Whether the user likes an episode, and how many likes it has.
 */
public class VideoLikeBean {
    public boolean isLike;
    public long likeCount;
}
