/*
 * Plain data holder for one popular album, with public snake_case fields for counts, ranks,
 * scores, flags, URLs and ids, plus two lists of nested tag beans. It has no methods, so nothing
 * validates or defaults the values: numbers start at zero, booleans at false and references at
 * null until set. The flags mix types: is_exclusive, is_3d, is_1080p and the member flags are
 * ints, while is_qiyi_produced and is_funVip are booleans.
 */
package com.iqiyi.acg.biz.cartoon.model;

import java.util.List;

public class CartoonPopularBean {

    public int is_exclusive;
    public double album_comm_rate;
    public int is_3d;
    public int album_top_rank_yesterday;
    public int album_count_his;
    public long album_count_lastweek;
    public long album_count_yesterday;
    public String album_source_type;
    public String album_channel;
    public String short_title;
    public boolean is_qiyi_produced;
    public String tv_id;
    public String latest_episode_id;
    public String album_play_url;
    public String prompt_description;
    public String vid;
    public String album_id;
    public String qips_play_url;
    public int vv_day;
    public String album_pic_url;
    public long play_count;
    public long time_duration;
    public String album_name;
    public String qipu_id;
    public int total_episode_num;
    public double pps_wiki_score;
    public double sns_score;
    public int is_1080p;
    public int is_member_only;
    public int is_member_only_episode;
    public String episode_play_url;
    public String pps_p2p_url;
    public String charge_pay_mark;
    public int latest_episode;
    public int album_rank_trend;
    public String sub_url;
    public String parent_id;
    public String publish_time;
    public String id;
    public long vv_week;
    public String description;
    public boolean is_funVip;
    public List<AlbumTagsBean> album_tags;
    public List<AlbumMainActorBean> album_main_actor;

    public static class AlbumTagsBean {
        /**
         * tag_id : 19502
         * tag_name : 热血
         * tag_type : 5
         */

        public int tag_id;
        public String tag_name;
        public int tag_type;
    }

    public static class AlbumMainActorBean {
        /**
         * tag_id : 176446
         * tag_name : 斯卡蕾特
         * tag_type : 8
         */

        public String tag_id;
        public String tag_name;
        public long tag_type;
    }
}
