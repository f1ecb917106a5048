package org.velreren.basecore.card.model.unit;

import java.io.Serializable;

import org.velreren.basecore.card.model.item._AD;
import org.velreren.basecore.card.model.statistics.EventStatistics;

/**
 * What a click on a block does: the event type (the card event listeners act by it), its text and
 * icon, the data it carries (the video, album, user, page ... it opens) and its pingback values.
 */
public class EVENT implements Serializable {
    private static final long serialVersionUID = 1L;

    public int type;
    public String txt;
    public String icon;
    public String show_order;
    public Data data;
    public EventStatistics eventStatistics;

    /** The values an event carries. */
    public static class Data implements Serializable {
        private static final long serialVersionUID = 1L;

        public String id;
        public String tv_id;
        public String album_id;
        public String feed_id;
        public String wall_id;
        public String source;
        public String url;
        public String msg;
        public String user_id;
        public String user_type;
        public String target_id;
        public String relation;
        public String category;
        public String reward_text;
        public String reward_total;
        public String zone_id;
        public String biz_id;
        public String state;
        public String source_type;
        public String icon;
        public String name;
        public String aid;
        public int todayHasJoined;
        public int userCouldJoinTimes;
        public int update_num;
        public int has_update;
        public int is_3d;
        public int video_type;
        public int t_pano;
        public int t_3d;
        /** The ad the event opens (cupid cards). */
        public _AD mAd;
        /** The business plugin's parameters (ticket, mall ... plugins). */
        public BizParams biz_params;
    }

    /** The parameters handed to a business plugin. */
    public static class BizParams implements Serializable {
        private static final long serialVersionUID = 1L;

        public String biz_sub_id;
    }
}
