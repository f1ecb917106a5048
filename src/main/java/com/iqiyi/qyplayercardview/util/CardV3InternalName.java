package com.iqiyi.qyplayercardview.util;

/**
 * Constant names are looked up case-sensitively by valueOfwithDefault, so renaming one stops that
 * internal name from matching.
 */
public enum CardV3InternalName {



    /**
     * Fallback returned for any name that matches no constant.
     */
    unknown
    ,//全局
    ad,//全局
    play_detail,//全局
    play_detail_float,//播放页,竖屏 半屏那个
    play_limit_free,//播放页,伪 付费
    play_collection,//播放页,底部下载
    native_play_collection,//播放页,下载
    play_star_vote,//播放页,为明星投票
    play_old_program,//播放页,推荐
    native_play_old_program, //播放页，推荐第2坑位
    play_dm_collection,//播放页,弹幕收藏
    play_renew,//播放页,年卡 续费卡片
    play_spoiler,//播放页,看点
    play_fullscene,//播放页,细分场景
    play_around,//播放页,其他
    play_series, //播放页，尾帧随便看看
    play_subject, //播放页, 尾帧专辑
    play_subject_horizon, //播放页, 尾帧全屏（横）
    play_subject_recommend,//播放页, 尾帧推广Card
    play_subject_album, //播放页，尾帧专辑列表卡片
    play_like,//点赞区域，播放页,喜欢
    play_video_list,//节目列表区域， 播放页,节目列表
    play_comment,//评论区域，播放页,{评论}
    play_focus, // 播放页，底部heart
    play_subscribe, //播放页，订阅
    play_reward, //播放页，赠送
    play_vip_operation, // 播放页，VIP的专用运营位
    play_presenter, // 播放页，解说
    music,//播放页，音乐
    play_star,//播放页，明星
    rank,//播放页，榜单
    star,//播放页，明星
    play_read,//播放页，正在看
    play_ip, //播放页，IP视频
    play_ad, //播放页，贴片广告
    play_native_ad, //播放页，贴片广告
    play_skip_pre_ad, //播放页，贴片广告
    package_album,//会员专享，切行显示
    play_rec, //播放页，推荐
    play_ta_video,
    play_feed_switch,
    paopao_play_star,//播放页，泡泡明星
    paopao_play_star_2,//播放页，泡泡明星
    paopao_play_star_1,//播放页，泡泡明星
    paopao_play_detail, //播放页，泡泡竖屏
    paopao_play_video_list,//播放页，泡泡专辑列表
    paopao_circle_fun,//播放页，泡泡toolbar
    play_game_topic, //播放页 游戏话题
    play_game_live, //播放页 游戏喜直播
    play_relate_circle, //播放页，相关泡泡
    play_hot_video, //播放页，热门排行
    play_music, //播放页，片花
    play_host, //播放页，主持人
    play_comment_template,//播放页，细分场景点击进入经典模式
    play_commodity, //播放页，带货卡
    play_guidance, //播放页，引导
    play_cut_video, //播放页，鲨鱼剪辑-视频
    play_cut_comment, //播放页，鲨鱼剪辑-评论框
    play_cut_comment_template,//播放页，鲨鱼剪辑-评论框点击进入经典模式
    all_card, //播放页，全部卡片
    my_video_topic, //播放页，我的视频话题
    play_little_theatre,//播放页，小剧场
    native_player, //播放页时，对player的banner上的native投放
    play_custom_card,//播放页，通用全屏卡
    hot_play_detail,//播放页，热视频 竖播放页（半屏）
    hot_play_subscribe,//播放页，热视频 订阅
    hot_play_recommend,//播放页，热视频 推荐
    hot_play_collection,//播放页，热视频 底部下载
    hot_play_ad,//播放页，热视频 贴片广告
    play_rap_custom,//定制RAP
    play_game_recommend,//播放页，游戏推广
    play_game_recommend_full,//播放页，游戏推广
    play_qy_guide,//播放页引导弹窗
    native_play_ad,//播放页角标卡片 半屏用
    play_vip_promotion,//竖屏运营位
    kv_pair,
    play_subscribe_float,
    play_vertical;



    /**
     * valueOf throws IllegalArgumentException for an unmatched name and NullPointerException for
     * null; both fall back to unknown. Example: "play_like" gives play_like, "PLAY_LIKE" gives
     * unknown.
     */
    public static CardV3InternalName  valueOfwithDefault(String name){

        CardV3InternalName rel=unknown;
        try {
            rel = valueOf(name);
        }catch (Exception e) {
        }
        return rel;
    }

}
