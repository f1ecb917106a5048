package com.iqiyi.acg.componentmodel.pay;

import java.util.ArrayList;
import java.util.List;

/**
 * The episodes a member reads first (before they are free), in catalog order.
 */
public class MemberFirstEpisodes {
    public List<FirstEpisode> episodes = new ArrayList<>();

    public static class FirstEpisode {
        public String episodeId;
        public String title;
        public String cover;
        public int order;
    }
}
