package org.velreren.basecore.card;

/**
 * Card分类,只区分有无本地实现,有本地实现, 找到name写在下面
 */
public enum CardInternalNameEnum {
    /**
     * Fallback returned by valueOfwithDefault for names with no local implementation.
     */
    unknown,
            ad,
            play_detail,//播放页焦点信息
            play_limit_free,//限免
            play_collection,//播放页面收藏
            play_old_program,  //回看
            play_renew,//非会员观看动漫，非动漫影视点续费
            play_around,//问周边
            play_series,
            play_subject,
            play_like,//猜你喜欢
            play_video_list,//播放页横屏列表
            play_comment,
            play_focus,
            play_spoiler,//影迷线上专属爆料
            play_subscribe2,//播放页预约
            play_reward,//播放页打赏
            play_presenter,//播放页主持人卡
            music,//music 卡片(yin_yue_uni)
            play_star, //播放页影人卡
            rank,//排行榜
            star,
            play_read,//阅读
            play_ip,//播放页自带ip引流
            play_ad,
            play_native_ad,//搜索结果页海报积分
            package_album,//容器专辑继续观看
            play_rec,
            play_ta_video,//播放页TA的视频
            play_feed_switch,//uni横纵切换卡片
            paopao_play_star,//精灵卡
            paopao_play_star_2, //颜值蜂涌
            paopao_play_star_1, //明星点歌
            play_star_vote,//明星投票卡
            paopao_play_detail,//泡泡播放页焦点信息
            paopao_play_video_list,//泡泡播放页横屏列表
            play_game_topic,//围观气泡卡
            play_commodity, //带货卡
            play_multi_camera,//多视角卡
            play_detail_float,//详情页 浮层样式跳转pingback传递
        play_dm_collection,//弹幕合集
        play_relate_circle,//收集卡
    play_hot_video,//hot video卡片
    play_host,  //标记卡
    play_live_broadcast,//直播返场卡
    play_live_channel,//直播频道卡
    play_rap_custom,//福星卡定制卡
    hot_play_recommend,//播放热区卡
    all_card,
    ;

    /**
     * valueOf matches the constant name exactly and case-sensitively. An unmatched or null name
     * throws, and both cases map to unknown.
     */
    public static CardInternalNameEnum valueOfwithDefault(String s) {
        try {
            return CardInternalNameEnum.valueOf(s);
        } catch (Exception e) {
            return unknown;
        }
    }
}
