package com.velreren.card.common.constant;

import org.velreren.basecore.card.event.EventType;

/**
 * Click type codes for card events. The values are compiled into every caller, so renumbering a
 * constant also means rebuilding every module that uses it.
 */
public class ClickType extends EventType {
    /**
     * Custom click types. Any constant in EventType.CUSTOM with the same name is hidden by the one
     * declared here. Each value must stay unique within this group.
     */
    public class CUSTOM extends EventType.CUSTOM {
        public static final int TYPE_0 = 0; //从缓存中获取最新的card,然后更新指定card
        public static final int TYPE_1 = 1; //下载
        public static final int TYPE_2 = 2; //取消下载
        public static final int TYPE_3 = 3; //重新下载
        public static final int TYPE_4 = 4; //删除
        public static final int TYPE_5 = 5; //开始
        public static final int TYPE_6 = 6; //暂停
        public static final int TYPE_7 = 7; //续传/重试
        public static final int TYPE_8 = 8; // 立即安装
        public static final int TYPE_10 = 10; //红点
        public static final int TYPE_11 = 11; //IFM_ITEM_DOWNLOAD --- 下载,
        public static final int TYPE_13 = 13; //下一页
        public static final int TYPE_14 = 14; // TYPE_IFM_REALTIME_SUPPORT
        public static final int TYPE_16 = 16; //IFM_REF_RECORD_SETTING --- 下载设置
        public static final int TYPE_17 = 17; //IFM_REF_REALTIME_SETTING --- 追剧设置
        public static final int TYPE_18 = 18; //CFD_FEEDAUDIO_PAUSE,CFD_FEEDAUDIO_PLAY
        public static final int TYPE_19 = 19; //CFD_FEEDPIC_RECOMEDEDIT,feed图片编辑
        /**
         * GameDownloadTool binds this value to the button of a game that is already installed, so
         * that path depends on this number too.
         */
        public static final int TYPE_20 = 20; //CP 点击切换点赞和无点赞
        public static final int TYPE_21 = 21;
        public static final int TYPE_22 = 22; // 游戏大厅的刷新
        public static final int TYPE_25 = 25; //点击主播
        public static final int TYPE_26 = 26; //点击回放
        public static final int TYPE_27 = 27; // 预约 取消预约
        public static final int TYPE_28 = 28; //点击标签
        public static final int TYPE_29 = 29;//点击了直播图片，由直播时点击直播间、为播时点击图片直接跳转后台管理端
        public static final int TYPE_30 = 30;//点击主播
        public static final int TYPE_31 = 31; //返回上一层
        public static final int TYPE_32 = 32; // 模糊视频-强制关闭模糊
        public static final int TYPE_33 = 33;//点击了动态
        public static final int TYPE_34 = 34;//点击了球队
        public static final int TYPE_35 = 35;//点击了球队
        public static final int TYPE_36 = 36; // 生成条目分享
        public static final int TYPE_37 = 37; //  模糊视频-强制开启模糊
        public static final int TYPE_38 = 38; // 展开视频简介
        public static final int TYPE_39 = 39; // 收起视频简介
        public static final int TYPE_40 = 40; // 模糊视频-aireader线程冲突通知
        public static final int TYPE_41 = 41; //点击了预告类item
        public static final int TYPE_42 = 42; //点击了球队
        public static final int TYPE_43 = 43; //点击了下一页
        public static final int TYPE_44 = 44; //vate新闻点击事件
        public static final int TYPE_45 = 45; //vate,跳到资讯页面
        public static final int TYPE_46 = 46; //vate,跳到资讯，并且触发加载分类数据
        public static final int TYPE_47 = 47; //vate,点击了同步图标
        public static final int TYPE_48 = 48; //vate,点击了赛赛
        public static final int TYPE_49 = 49;  // TYPE_USER_DARREN_ITEM_FOLLOW
        public static final int TYPE_50 = 50;  // TYPE_USER_DARREN_ITEM_CANCEL_FOLLOW
        public static final int TYPE_51 = 51;  // TYPE_USER_DARREN_JUMP_CAST
        public static final int TYPE_52 = 52;  // TYPE_USER_DARREN_JUMP_FAKECAST
        public static final int TYPE_137=137; //无TITLE短视频，feed视频，点赞

        /**
         * Sits far above every other value in this group, so new types added below it cannot
         * collide with it.
         */
        public static final int TYPE_EMPTY = 10000;
    }


    /**
     * Default click types. Their numbers overlap with CUSTOM (1 is defined in both groups), so a
     * type number only has meaning together with the group it came from.
     */
    public class DEFAULT extends EventType.DEFAULT {
        public static final int TYPE_1 = 1; //换一个
        public static final int TYPE_2 = 2; //点赞
        public static final int TYPE_3 = 3; //去E站
        public static final int TYPE_4 = 4; //评论
        public static final int TYPE_5 = 5; // IFM_NAVIGATE_MORE 频道中更多
        public static final int TYPE_6 = 6; //IFM_NAVIGATE_ITEM 频道中单个item
        public static final int TYPE_7 = 7; //进去学习UGC--专辑跳转
        public static final int TYPE_8 = 8; //专辑播放数据--专辑跳转
        public static final int TYPE_9 = 9; //p跳转
        public static final int TYPE_10 = 10; //点击中间图区域
        public static final int TYPE_11 = 11; //点击整行
        public static final int TYPE_12 = 12; //点击广告
        public static final int TYPE_13 = 13; // IFM_DETAIL_UPDATE 详情页播出时间
        public static final int TYPE_14 = 14; // IFM_DETAIL_UPDATE 最近更新
        public static final int TYPE_15 = 15; // IFM_REF_SHARE 分享
        public static final int TYPE_16 = 16; // IFM_REF_PULL_REFRESH 下拉刷新
        public static final int TYPE_17 = 17; //IFM_REF_PLAY_LOCAL 本地播放
        public static final int TYPE_18 = 18; //IFM_REF_DELETE 删除
        public static final int TYPE_19 = 19; //CFD_FEEDVIDEO_GOTOCINEMA,视频进入电影详情页面
        public static final int TYPE_20 = 20; //CFD_FEEDNEWSVIDEO_GOTOCINEMA,动态、资讯视频进入电影详情频道
        public static final int TYPE_21 = 21; //CFD_FEEDRECOMEDNEWSVIDEO_GOTOCINEMA,推荐资讯频道-视频进入电影详情频道
        public static final int TYPE_22 = 22;// CFD_FEED_SHOW_FILMNEW ，cfd频道大化游资讯
        public static final int TYPE_23 = 23; //直播文本
        public static final int TYPE_26 = 26; // 视频播放
        public static final int TYPE_27 = 27; // CFD章节选取播放全文
        public static final int TYPE_35 = 35;// TYPE_IFM_NEWS_TEXT
        public static final int TYPE_36 = 36;// TYPE_IFM_FEED_TEXT
        public static final int TYPE_37 = 37;//  娱乐新闻模式， 替代trace模式
        public static final int TYPE_46 = 46; //跳转播幕
        public static final int TYPE_47 = 47; //跳转点播
        public static final int TYPE_48 = 48; //最新点播
        public static final int TYPE_54 = 54;  //TYPE_IFMDETAIL_REG_ONLINE  已上线文本的ClickEvent
        public static final int TYPE_55 = 55;  //TYPE_IFMDETAIL_REG_COLLCET_BTN 收藏添加新项目
        public static final int TYPE_59 = 59; // 处理下载APK的专辑版本不兼容弹框
        public static final int TYPE_60 = 60; // 处理暂停下载的ClickEvent
        public static final int TYPE_61 = 61; //进展文本
        public static final int TYPE_64 = 64; //CFD_EPI_NUM  TRACE event
        public static final int TYPE_65 = 65; //CFD_EPI_MARK  TRACE event
        public static final int TYPE_66 = 66;//CFD_EPI_CHARTS  TRACE event
        public static final int TYPE_67 = 67;//CFD_EPI_FAV   TRACE event
        public static final int TYPE_68 = 68;//CFD_EPI_DOWNLOAD   TRACE event
        public static final int TYPE_69 = 69;//CFD_EPI_DURATION   TRACE event
        public static final int TYPE_70 = 70; //CFD_PIC_MARK  TRACE event
        public static final int TYPE_78 = 78;  //原通用馍     拖
        public static final int TYPE_79 = 79;  //原通用泡泡
        public static final int TYPE_80 = 80;  //ifm sdk 用的唯一未处理的event
        public static final int TYPE_81 = 81; //qyverticalplayer 创建controller 处理支持拖与馍点击
        public static final int TYPE_83 = 83; // 处理推荐Item点击事件
        public static final int TYPE_84 = 84;//  处理推荐安装包点击事件
        public static final int TYPE_85 = 85; //直接跳转P节目单
        public static final int TYPE_86 = 86; //跳转vote列表
        /**
         * These high values lie far outside the ordinary sequence. Keep new ordinary types below
         * them.
         */
        public static final int TYPE_8888 = 8888; //专题错路由时
        public static final int TYPE_8889 = 8889; //等待态
        public static final int TYPE_9978 = 9978; //临时态
        public static final int TYPE_9979 = 9979; //出错
        /**
         * Declared out of numeric order. Check the whole group for a clash before picking a new
         * value, not just the neighbouring lines.
         */
        public static final int TYPE_409 = 409; //CFD点击整行触发此事件上报特殊数据精准投放,EventLoop
        public static final int TYPE_93 = 93;/**类似数据只获取云端取缓存*/
        public static final int TYPE_94 = 94;
        public static final int TYPE_95 = 95;

        /**
         * From here on the values are listed in roughly descending order with gaps. The gaps are
         * not free slots unless the whole group is checked.
         */
        public static final int TYPE_103 = 103; //IFM_REF_RECORD_MANAGE --- 下载设置
        public static final int TYPE_102 = 102; //IFM_REF_REALTIME_MANAGE --- 追剧设置
        public static final int TYPE_101 = 101; //IFM_REF_SETTING --- 下载页面的设置
        public static final int TYPE_100 = 100; //IFM_REF_REALTIME_CHANGE --- 更改追剧设置
        public static final int TYPE_98 = 98; // TYPE_IFM_REF_FRESHEN_HISTORY公有化刷新操作
        public static final int TYPE_96 = 96;/**自由卡片自由选择process**/
        public static final int TYPE_126 = 126;/**标题区域**/
        public static final int TYPE_125 = 125;/**热搜标签**/
        public static final int TYPE_124 = 124;/**垂直列表HuyaClickEvent**/
        public static final int TYPE_123 = 123;/**sy2_diaobao_active_normal**/
        public static final int TYPE_122 = 122;/**sy_hlive_hav_sub**/
        public static final int TYPE_118 = 118;/**sy2_diaobao_active**/
        public static final int TYPE_117 = 117;/**虎牙更多热搜事件**/
        public static final int TYPE_115 = 115;/**虎牙总主播数事件**/
        public static final int TYPE_114 = 114;/**虎牙直播中事件**/
        public static final int TYPE_113 = 113; //PlayControlClickEvent
        public static final int TYPE_134 = 134; //horizontalplayctrl
        public static final int TYPE_135 = 135;
        public static final int TYPE_132 = 132; //vclist_right_region
        public static final int TYPE_131 = 131; //emptyviewclickable
        public static final int TYPE_130 = 130; //dingshitooper
        public static final int TYPE_129 = 129;
        public static final int TYPE_136 = 136; //关注列表
    }
}
