/*
 * Holds one ranked anime album as parsed from JSON: string ids and URLs, play counts, scores,
 * flags stored as ints or booleans, and nested lists of tags and main actors. As a BaseRankBean it
 * is Serializable. The nested tag and actor classes share field names but differ in the types of
 * tag_id and tag_type.
 */
package com.iqiyi.acg.rank.bean

import com.google.gson.annotations.Expose

class AnimeData : BaseRankBean() {
    var album_name: String? = null
    var album_id: String? = null
    var qipu_id: String? = null
    var album_pic_url: String? = null
    var description: String? = null
    var prompt_description: String? = null
    var album_play_url: String? = null
    var publish_time: String? = null
    var vv_day = 0
    var vv_week: Long = 0
    var play_count: Long = 0
    var total_episode_num = 0
    var album_rank_trend = 0
    var album_top_rank_yesterday = 0
    var album_comm_rate = 0.0
    var sns_score = 0.0
    var album_count_yesterday: Long = 0
    var album_count_lastweek: Long = 0
    var album_count_his = 0
    var album_source_type: String? = null
    var is_3d = 0
    var is_1080p = 0
    var short_title: String? = null
    var sub_url: String? = null
    var time_duration: Long = 0
    var is_qiyi_produced = false
    var is_funVip = false
    var is_finished = false
    var album_tags: List<AlbumTagsBean>? = null
    var album_main_actor: List<AlbumMainActorBean>? = null
    var latest_episode: Long = 0
    var latest_episode_id: String? = null
    var pps_wiki_score = 0.0
    var is_exclusive = 0
    var tv_id: String? = null
    var vid: String? = null
    var episode_play_url: String? = null
    var album_channel: String? = null
    var tv_program = 0
    var is_member_only = 0
    var is_member_only_episode = 0
    var charge_pay_mark: String? = null
    var pps_p2p_url: String? = null
    var qips_play_url: String? = null
    var video_vertical = false
    var parent_id: String? = null
    var id: String? = null
    /**
     * Expose only takes effect when the Gson instance is built to exclude fields that lack it;
     * otherwise rank is handled like the other fields.
     */
    @Expose
    var rank = 0

    class AlbumTagsBean {
        var tag_id = 0
        var tag_name: String? = null
        var tag_type = 0
    }

    class AlbumMainActorBean {
        var tag_id: String? = null
        var tag_name: String? = null
        var tag_type: Long = 0
    }
}
