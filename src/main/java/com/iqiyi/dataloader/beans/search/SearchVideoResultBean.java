/*
 * Holds one video hit from search, with counts and durations kept as text, and converts it into a
 * ShortVideoBean.
 */
package com.iqiyi.dataloader.beans.search;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;
import com.iqiyi.dataloader.beans.video.ShortVideoBean;

import java.io.Serializable;

public class SearchVideoResultBean extends AcgSerializeBean implements Serializable{

    public long id;
    public int schedule;
    public String collectionId;
    public String fatherId;
    public String title;
    public String duration;
    public String durationStr;
    public String executionTimeStr;
    public String publishTime;
    public String imageUrl;
    public String cover;
    public String likeCount;
    public String commentCount;
    public String episodeDuration;
    public String feedId;

    /**
     * Returns null for null input. It also returns null when likeCount, commentCount or duration
     * is null or not a plain integer, because the parse failure is caught after its trace is
     * printed; for example, a likeCount of "12k" makes the whole conversion return null.
     */
    public static ShortVideoBean transformShortVideoBean(SearchVideoResultBean shortVideoBean) {
        if (shortVideoBean == null) {
            return null;
        }
        try {
            ShortVideoBean shortVideo = new ShortVideoBean();
            shortVideo.setId(String.valueOf(shortVideoBean.id));
            shortVideo.setTitle(shortVideoBean.title);

            shortVideo.setFirstFrameCover(shortVideoBean.cover);
            shortVideo.setLikeCount(Long.parseLong(shortVideoBean.likeCount));
            shortVideo.setCommentCount(Integer.parseInt(shortVideoBean.commentCount));
            shortVideo.setDuration(Integer.parseInt(shortVideoBean.duration));
            shortVideo.setPublishTime(shortVideoBean.publishTime);

            // String.valueOf on a null collectionId stores the text "null", not null.
            shortVideo.setCollectionId(String.valueOf(shortVideoBean.collectionId));
            return shortVideo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
