/*
 * Holds cartoon search results as animation cards, each with a title, image and tag, id, play
 * count and update text, plus an end flag.
 */
package com.iqiyi.acg.searchcomponent.cartoon;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.List;

public class SearchResultCartoonData extends AcgSerializeBean {
    /**
     * This starts as true, so it stays true unless the data sets it to false.
     */
    public boolean isEnd = true;
    public List<AnimationCard> animeCards;

    public static class AnimationCard extends AcgSerializeBean{
        public String title;
        public String image_url;
        public String image_tag;
        public String animeId;
        public String play_count;
        public String update_title;
    }
}
