/*
 * Carries one page of related-video results: the bean list and an is_end flag, as plain fields
 * with accessors and no initial list, so the list stays null until set.
 */
package com.iqiyi.acg.videocomponent.model;

import com.iqiyi.dataloader.beans.video.RelatedVideosBean;
import java.util.List;

public class RelatedVideosModel {
    private boolean is_end;
    private List<RelatedVideosBean> related_animes;

    public List<RelatedVideosBean> getRelated_animes() {
        return related_animes;
    }

    public void setRelated_animes(List<RelatedVideosBean> related_animes) {
        this.related_animes = related_animes;
    }

    public boolean isIs_end() {
        return is_end;
    }

    public void setIs_end(boolean is_end) {
        this.is_end = is_end;
    }
}
