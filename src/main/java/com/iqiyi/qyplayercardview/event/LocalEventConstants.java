/*
 * Defines the shared vocabulary for local events on the player card page: one enum naming each
 * kind of event, and small payload classes that carry the data sent with those events. The payload
 * classes have no behaviour. Each is a bag of public mutable fields; reference fields start as
 * null and primitives start at false or 0. A sender fills only the fields it has, so a receiver
 * must check every field for null before use and must know which payload class goes with which
 * event, because nothing here links the two.
 */
package com.iqiyi.qyplayercardview.event;

import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.model.PortraitMusicTopCardModel;
import com.norvabex.cupid.constant.CreativeEvent;

import org.velreren.android.corejar.player.PlayerEventCode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item.CommentInfo;
import org.velreren.basecore.card.model.item._B;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * Holds only nested types and has no instance state of its own.
 */
public class LocalEventConstants {
    /**
     * Handlers compare these constants by identity. Adding new ones at the end keeps the ordinal
     * of every existing constant unchanged, in case any code relies on ordinals.
     */
    public enum Event {
        /**
         * The first constant, with ordinal 0.
         */
        UNDEFINE,

        // 当前activity onResume
        ACTIVITY_RESUME,

        // 当前activity onPause
        ACTIVITY_PAUSE,

        // Companion广告曝光
        PORTRAIT_AD_ISHOW_ACTION,
        // Companion广告立即购票
        PORTRAIT_AD_Buy_TICKET_ACTION,
        // Companion广告影片详情
        PORTRAIT_AD_MOVIE_DETAIL_ACTION,
        // Companion广告剧情感受
        PORTRAIT_AD_READ_ACTION,
        // companion横版 下载
        PORTRAIT_AD_BANNER_ACTION_DOWN,
        // companion横版 购买vip
        PORTRAIT_AD_BANNER_ACTION_BUY_VIP,
        // Companion广告相关APP下载（内容不动，跳到广告对应的APP内）
        PORTRAIT_AD_RELATED_APP_ACTION_DOWN,
        // Companion广告 App下载
        PORTRAIT_AD_APP_LIST_DOWN_ACTION,
        // Companion广告 App详情
        PORTRAIT_AD_APP_LIST_DETAIL_ACTION,
        // 竖版模板广告点击
        PORTRAIT_TEMPLATE_AD_CLICK_ACTION,
        // 竖版模板广告点击详情
        PORTRAIT_TEMPLATE_AD_DETAIL_ACTION,
        // Companion广告相关APP详情
        PORTRAIT_AD_RELATED_APP_ACTION_DETAIL,
        // companion横版 影片详情
        PORTRAIT_AD_BANNER_ACTION_START_MOVIE,
        // 点击关注
        FOCUS_CLICKED,
        // 广告卡片曝光
        PORTRAIT_AD_CARD_SHOW,
        // 关注卡片发送曝光pingback
        FOCUS_SHOW_PINGBACK,
        // 播放器切换成功（简单的switch source）
        PLAYER_PLAY_CHANGE,
        // 获取专辑数据成功
        PLAYER_GET_ALBUM_SUCC,
        // 选集点击
        EPISODE_SELECTED,
        // 加载重试
        COMMON_LOADING_RETRY,
        // 返回选集
        FULL_EPISODE_BACK,
        // 选集广告准备完毕，通知UI可以显示
        EPISODE_AD_READY,
        // 从弹层返回选集
        FULL_EPISODE_BACK_FROM_POPUPANEL,
        // 竖版切换番外，页底点击，比如关联列表，直播列表，演出场次
        COMMON_FOOTER_CLICK,
        // 竖版点击标题跳转，主标题，副标题等
        COMMON_TITLE_SUBTITLE_CLICK,
        // 竖版选集弹层关闭
        PORTRAIT_EPISODE_POPUPANEL_CLOSED,
        // 竖版关注弹层关闭
        PORTRAIT_FOCUS_POPUPANEL_CLOSED,
        // back 键
        KEY_EVENT_BACK,


        // 竖版发起评论回复
        START_COMMENT_REPLY,
        // 竖版发起评论回复，从评论页头像点击
        START_COMMENT_REPLY_FROM_ICON,
        // 竖版插入回复并更新列表
        INSERT_REPLY_SO_UPDATE_LIST,
        // 竖版请求更多评论
        REQUEST_MORE_COMMENTS,
        // 竖版有数据加载更多，当前页面更新
        INSERT_COMMENT_AND_UPDATE,
        // 竖版，请求更多评论，但是没有返回数据
        NO_MORE_COMMENTS,
        // 在评论列表里，点击头像
        START_SOMEONE,
        // 从评论tab，点击返回主页的热评
        START_TOP_FEED,
        // 点击评论星级
        START_COMMENT_FACE,
        // 点击编辑评论，编辑评论转发，需要账户信息
        START_EDIT_COMMENT,
        // 从评论列表，点击二级回复的头像
        START_REPLY_REPLY_FROM_ICON,
        // 发起二级回复
        START_REPLY_REPLY,
        // 查看全部回复
        CHECK_ALL_REPLY,
        // 滚动到list的最底部
        LIST_SCROLL_TO_END,
        // 滚动到list的最顶部
        LIST_SCROLL_TO_START,
        // list点击顶部，顶部虚区域
        LIST_TOP_CLICK,
        // 按静帧卡片点击后展开,并且查询信息成功
        DETAIL_CONTENT_SHOW,
        //简介图层收回
        DETAIL_CONTENT_UP,
        //简介图层展开
        DETAIL_CONTENT_DOWN,
        // 查询到vv信息显示
        DETAIL_SHOW_VV,
        //点击明星卡片中明星的头像
        CLICK_STAR,
        //点击主播卡片上主播的头像
        CLICK_ANCHOR,
        // 点击关注某个明星或者主播的关注按钮
        START_CARE,
        // 点击延伸观看
        CLICK_EXTEND,
        //横版背景切换选集
        LANDSCAPE_LISTGROUP_SELECTED,
        //下载视频列表点击播放
        DOWNLOAD_VIDEO_CLICKED,
        //发起点赞或者取消点赞
        STAR_PAOPAO,
        //星聊
        ISHOW_IMG_CLICK_PINGBACK,
        //星聊明星
        IP_CLICK_PINGBACK,
        //星聊明星工作室
        IP_CLICK_ACTION_PINGBACK,
        //星聊
        ISHOW_SHOW_PINGBACK,
        //星聊明星
        IP_SHOW_PINGBACK,
        //音乐人谱热度榜
        MUSIC_RANK,
        //阅读卡片点击pingback
        READ_CARD_CLICK_PINGBACK,
        //热度榜投票
        MUSIC_VOTE,
        //免费阅读点击pingback
        FREE_READ_CLICK_PINGBACK,
        //阅读卡片pingback
        READ_CARD_SHOW_PINGBACK,
        //安装完成上报
        PORTRAIT_APP_DOWNLOAD_STATS,
        // 竖版feed推荐卡片pingback
        PORTRAIT_RECOMMEND_SHOW_PINGBACK,
        // 竖版feed周边卡片pingback
        PORTRAIT_SURROUND_SHOW_PINGBACK,
        // 从音频(左右滑动)跳转到视频(上下滑动),list滑动到对应position
        EPISODE_ADJUST_POSITION,
        // list滚动状态改变
        LIST_SCROLL_STATE_CHANGE,
        //请求数据
        CARD_DATA_REQUEST_SEND,
        /**
         * This constant and the next two are spelled PORTRIT rather than PORTRAIT, so a search for
         * the PORTRAIT prefix misses them.
         */
        PORTRIT_AD_BANNER_SHOW,
        /**
         * The success and failure outcomes are separate constants, so a handler that cares about
         * both must match each one.
         */
        PORTRIT_AD_CREATE_SUCCESS,
        PORTRIT_AD_CREATE_FAILED,
        //竖版点击关注相关  向卡片列表和top部分发送的事件
        DETAIL_CLICK_FOCUS,
        //飞浮层关注（半屏关注）点击pingback
        DETAIL_FOCUS_CLICK_PINGBACK,
        //飞浮层关注（半屏关注）曝光pingback
        DETAIL_FOCUS_SHOW_PINGBACK,
        //课程类型-课程内容点击
        EDUCATION_PLAN_CONTENT_CLICK,
        //课程类型-未购买订阅点击
        EDUCATION_PLAN_PURCHASE,
        //播放器区域被点击事件
        PORTRAIT_PLAYERAREA,
        //点击onkeyback事件
        PORTRAIT_BACK,
        //发送推荐卡片pingback事件
        RECOMMEND_SHOW_PINGBACK,
        //发送限时免费卡片pingback事件
        LIMIT_FREE_SHOW_PINGBACK,
        //点击更新会员
        VIP_EXPIRATION_REMINDER,
        //会员到期上报
        VIP_EXPIRATION_REMINDER_SHOW_PINGBACK,
        //注册banner广告
        PORTRAIT_BANNER_AD_REGISTRATION,
        //点击竖屏》游戏专题
        PORTRAIT_GAME_SUBJECT_CLICK,
        //进入竖版播放页点击影响力标签感兴趣按钮
        PORTRAIT_INFLUENCE_TITLE_CLICK,
        //进入竖版影响力卡片曝光
        PORTRAIT_INFLUENCE_CARD_SHOW,
        //点击竖版影响力卡片更多
        PORTRAIT_INFLUENCE_CARD_CLICK,
        //竖版播放页游戏直播卡片曝光
        PORTRAIT_GAME_LIVE_CARD_SHOW,
        //竖版播放页iMall购物卡片曝光
        PORTRAIT_IMALL_CARD_SHOW,
        //点击iMall购物更多
        PORTRAIT_IMALL_CARD_CLICK,
        //点击游戏直播更多
        PORTRAIT_GAME_LIVE_CARD_CLICK,
        //进入竖版播放页点击影响力第一个感兴趣
        PORTRAIT_INFLUENCE_FIRST_CLICK,
        //进入竖版播放页点击影响力第二个感兴趣
        PORTRAIT_INFLUENCE_SECOND_CLICK,
        //竖屏》游戏专题
        PORTRAIT_GAME_SUBJECT_SHOW,
        //点击主区域顶部播放页下载按钮
        DETAIL_DOWNLOAD,
        //点击主区域顶部播放页分享按钮
        DETAIL_PANEL,
        //点击主区域顶部播放页收藏按钮
        DETAIL_FAVOR,
        //更新全局收藏状态为列表
        UPDATE_FAVOR_STATUS,
        //下载更新后
        UPDATE_DOWNLOAD_STATUS,
        //查询下载状态
        DETAIL_GET_DOWNLOAD_STATUS,
        //pad播放器点击二级评论刷新主评论列表并隐藏二级评论框
        PAD_REFRESH_COMMENT,

        //竖版播放器半屏播放页点击主持人卡片的关注
        PORTRAIT_PLAY_HOST_CARD_SPACE,

        //竖版全屏广告跳转webview half 半屏
        PORTRAIT_AD_SHOW_WEBVIEW_HALF
    }



    /**
     * Payload for comment-row interactions. It carries the clicked text and image views together
     * with the comment and its card holder, so a handler can update the view directly.
     */
    public static class CommentViewEventData {
        public TextView textView = null;
        public ImageView imageView = null;
        public CommentInfo commentInfo = null;
        public CardModelHolder cardModelHolder = null;
        /**
         * Left null unless the sender has a player event code to forward.
         */
        public PlayerEventCode playerEventCode = null;
        /**
         * Untyped extra arguments: the receiver must know the agreed positions and types, and cast
         * each element itself.
         */
        public  Object[] extras = null;
    }

    /**
     * Payload for reply actions. It pairs the parent comment with one reply, whose type is nested
     * in CommentInfo.
     */
    public static class CommentReplyEventData {
        public CommentInfo commentInfo = null;
        /**
         * Null when the action concerns the parent comment rather than a specific reply.
         */
        public CommentInfo.replayInfo replyInfo = null;
        public CardModelHolder cardModelHolder = null;
        public Object[] extras = null;
    }

    /**
     * Minimal payload carrying only a card holder.
     */
    public static class CardModelEventData {
        public CardModelHolder cardModelHolder = null;
    }

    /**
     * Ties the event to PortraitMusicTopCardModel's ViewHolder, so it can only serve events raised
     * from that card model.
     */
    public static class CardViewEventData {
        public PortraitMusicTopCardModel.ViewHolder viewHolder = null;
        public _B item = null;
        /**
         * Passed along so the receiver can look up resources through the same tool as the sending
         * card.
         */
        public ResourcesToolForPlugin resourcesTool = null;
    }

    /**
     * Holds one Card, like CardEventData, but under a different field name. The two are separate
     * types, so a receiver must cast to the class that was actually sent.
     */
    public static class SingleCardEventData {
        public Card mCard = null;
    }

    /**
     * See SingleCardEventData: same content but a distinct type, with the field named card.
     */
    public static class CardEventData {
        public Card card = null;
    }

    /**
     * Unlike the other payloads, this mixes object fields with primitives.
     */
    public static class CreativeEventData {
        public CreativeEvent creativeEvent;
        /**
         * Defaults to false, so a payload whose success flag was never set reads the same as a
         * failure.
         */
        public boolean success;
        public String url;
        /**
         * Defaults to 0 when unset, which cannot be told apart from an explicit 0.
         */
        public int adid;
    }
}
