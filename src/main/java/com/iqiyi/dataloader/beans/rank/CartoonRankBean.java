/*
 * Holds one ranked album as public fields named in snake_case, with two nested types for the tag
 * list and the main actor list. There are no methods, so every field is read and written directly.
 * Unset numbers stay zero, unset flags stay false and unset references stay null.
 */
package com.iqiyi.dataloader.beans.rank;

import java.util.List;

public  class CartoonRankBean {

    public String album_id;

    public String album_name;

    public String short_title;

    public int tv_program;

    public String album_pic_url;

    public String album_play_url;

    public String description;

    public String album_source_type;

    public String prompt_description;

    public long latest_episode;

    public int album_count_his;

    public long album_count_lastweek;

    public long album_count_yesterday;

    public int album_top_rank_yesterday;

    public long time_duration;

    public long play_count;

    public long vv_week;

    public boolean is_funVip;

    public boolean is_finished;

    public double  sns_score;

    public double pps_wiki_score;

    public String album_channel;

    public double album_comm_rate;

    public int vv_day;

    public int  album_rank_trend;

    public int total_episode_num;

    public String pps_p2p_url;

    public String  sub_url;

    public String vid;

    public String parent_id;

    public String charge_pay_mark;

    public List<AlbumTagsBean> album_tags;

    public List<AlbumMainActorBean> album_main_actor;

    public boolean is_qiyi_produced;

    public String tv_id;

    public String id;

    public String episode_play_url;

    public String qipu_id;

    public String publish_time;

    /**
     * These is_ fields are ints, unlike the boolean is_funVip and is_finished above, so callers
     * test them against numbers rather than as flags.
     */
    public int is_1080p;

    public int is_3d;

    public int is_member_only;

    public int is_member_only_episode;

    public int is_exclusive;

    public String qips_play_url;

    public boolean video_vertical;

    public String latest_episode_id;

    /**
     * Main actor entries keep tag_id as a String and tag_type as a long, while AlbumTagsBean holds
     * both as int, so the two lists cannot share one element type.
     */
    public static class AlbumMainActorBean {

        public String  tag_id;

        public long tag_type;

        public String  tag_name;
    }

    public static class AlbumTagsBean {

        public int tag_id;

        public int  tag_type;

        public String  tag_name;
    }
}
