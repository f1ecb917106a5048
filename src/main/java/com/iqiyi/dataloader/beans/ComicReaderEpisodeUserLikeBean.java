/*
 * Carries a like total with the feed, comment and episode ids it belongs to.
 */
package com.iqiyi.dataloader.beans;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class ComicReaderEpisodeUserLikeBean extends AcgSerializeBean {
    public long total;
    public String feedId;
    public String commentId;
    public String episodeId;
}
