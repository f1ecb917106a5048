/*
 * Defines the integer codes, plus one string code, that name where a playback was started from,
 * such as focus pictures, search, push, recommendations, casting or custom entries. As interface
 * fields they are implicitly public static final, and as compile-time constants they are inlined
 * into code that uses them, so changing a value needs that code rebuilt. Values are not unique:
 * several names share a number. A received code therefore cannot be mapped back to one name, and
 * two names with one value cannot both be case labels in a single switch.
 */
package org.velreren.android.corejar.vvstatparam;

public interface VVStatParam {
	 /**
	  * Value 1 is shared by FROM_TYPE_FOCUS, FROM_TYPE_CATEGORY_SUBTYPE_FOCUS and
	  * FROM_TYPE_STAR_RECOMMEND_SUBTYPE_NEW.
	  */
	 public static final int FROM_TYPE_FOCUS =1 ; 	//焦点图
	 public static final int FROM_TYPE_CATEGORY_SUBTYPE_FOCUS =1 ;//焦点图
	 /**
	  * Value 2 is also used by FROM_TYPE_CATEGORY_SUBTYPE_QYPRODUCE, both PAOPAO subtypes and
	  * FROM_TYPE_STAR_RECOMMEND_SUBTYPE_HOT.
	  */
	 public static final int FROM_TYPE_SPECIAL =2 ; 	//专辑
	 /**
	  * Value 7 is shared with FROM_TYPE_AUTO_RECMD.
	  */
	 public static final int FROM_SUB_TYPE_DOWNLOAD_EXPIRED = 7;   // 下载页点击到期置顶
	 /**
	  * Value 3 matches FROM_TYPE_CATEGORY on the next line. Value 4 is shared by
	  * FROM_TYPE_CATEGORY_SUBTYPE_ALBUM and FROM_TYPE_SEARCH.
	  */
	 public static final int FROM_TYPE_CATEGORY_SUBTYPE_SPECIAL =3 ;	//专辑	
	 public static final int FROM_TYPE_CATEGORY =3 ; 	//分类中心
	 public static final int FROM_TYPE_CATEGORY_SUBTYPE_ALBUM =4 ; 	//栏目数据
	 public static final int FROM_TYPE_CATEGORY_SUBTYPE_QYPRODUCE =2 ; 	//自制出品
	 public static final int FROM_TYPE_RECORD =5 ; 	//wo的记录
	 public static final int FROM_TYPE_SEARCH =4 ; 	//搜索输入法
	 /**
	  * Value 9 is used again by a subtype constant further down.
	  */
	 public static final int FROM_TYPE_SEARCH_SUGGEST =9 ; 	//搜索输入法建议项
	 public static final int FROM_TYPE_SVOD_PLAYBACK =37 ;  //回播
	 public static final int FROM_TYPE_SVOD_PASTRIES =38 ;  //点播
	 public static final int FROM_TYPE_SVOD =48 ;  // 页面间点播
	 public static final int FROM_TYPE_PLAY_ALBUM_SERIES =-101 ;  // 播放页推荐列表
	 public static final int FROM_TYPE_PLAY_EPISODE =6 ; 	//分集
	 public static final int FROM_TYPE_HOT_PLAY =95 ; 	//热播视频
     public static final int FROM_TYPE_PLAY_PAOPAO =66 ; 	//播放详情页面的跑跑卡片	
     /**
      * Value -100 is also USER_DEFINE_DEFAULE_FROM, so this source cannot be told apart from that
      * default by value alone.
      */
     public static final int FROM_TYPE_PLAY_PAOPAO_VIDEO_LIST =-100 ; // 播放详情页面的跑跑视频列表	 
	 public static final int FROM_TYPE_AUTO_RECMD =7 ; 	//自动推荐
	 public static final int FROM_TYPE_PLAY_FOCUS_IN_EPISODE =999 ; 	//全部剧集中的焦点图
	 public static final int FROM_TYPE_PLAY_FOCUS =65 ; 	//播放页焦点图
	 public static final int FROM_TYPE_PLAY_EDUCATION_PLAN =69 ; 	//在线课堂大热页
	 public static final int FROM_TYPE_FAVOR =8 ;  //收藏
	 public static final int USER_DEFINE_DEFAULE_FROM = -100;
     public static final int FROM_TYPE_FEED = 51; //信息流
	 public static final int FROM_TYPE_TOP =11 ; // 顶部
	 public static final int FROM_TYPE_DOWNLOAD =12 ; // 下载页面
	 public static final int FROM_TYPE_SPECIAL_A =17 ; // a项数据同步贯通专辑分类使用新的数字
     public static final int FROM_TYPE_CHASE = 21; //追剧
     /**
      * The custom codes -102 to -106 run consecutively. Together with -100, -101 and -107 to -110
      * elsewhere, every value from -100 to -110 is taken, so a new negative code has to lie
      * outside that range.
      */
     public static final int FROM_TYPE_CUSTOM_5 = -106;
     public static final int FROM_TYPE_CUSTOM_4 = -105; //用于包首页换肤，对应首页的换肤入口
     public static final int FROM_TYPE_CUSTOM_3 = -104;
     public static final int FROM_TYPE_CUSTOM_2 = -103; //rap 首页换肤，圣诞 美国队长等
	 public static final int FROM_TYPE_RAP_CUSTOM = -102; //rap 换肤入口
     public static final int FROM_TYPE_CHARTS = 22; //片单入口
     public static final int FROM_TYPE_MINI = 23; //mini入口
     public static final int FROM_TYPE_MINI_TO_BASELINE = 26; //mini内点击切baseline
     public static final int FROM_TYPE_VIP_RELATIVE_VIDEO = -107; //付费电影未登录态弹的推荐列表
     public static final int FROM_TYPE_VIP_RELATIVE_VIDEO_2 = -108; //会员轮播页推荐列表
     public static final int FROM_TYPE_RECOMMEND = -110; //通用自动推荐播放入口
	 public static final int FROM_TYPE_FULL_RECOMMEND = 162;  //全屏剧场推荐页点击
	 public static final int FROM_TYPE_PLAY_PAOPAO_SUBTYPE_MES = 2; //播放详情页面的跑跑卡片收藏来源
	 public static final int FROM_TYPE_PLAY_PAOPAO_SUBTYPE_STARWALL = 2; //播放详情页面的跑跑卡通明星啪啪啪来源
	 /**
	  * Unlike every other code here this is a String, so it can only be compared with a string
	  * code, using equals.
	  */
	 public final static String FROM_TYPE_PUSH_MSG_SUBTYPE_PLAY = "1"; //推送入口
	 
	 public  final static int  FROM_TYPE_HOTSPOT = 58;  //热点视频来源
	 
	 public static final int FROM_TYPE_BIG_PLAY_HOT =       76 ; 	// 巨幕热播片
	 public static final int FROM_TYPE_PERSONAL_MAINPAGE=   50; //个人空间播放
	 
     public static final int FROM_TYPE_OFFLINE_REPLAY = 71; //缓存重播 
     /**
      * Value 27 is reused by the in-app search constant further down.
      */
     public static final int FROM_TYPE_WEIXIN = 27; // 微信入口 
     public static final int FROM_TYPE_CAST = 77; // tv节目页投屏投过来的 
     /**
      * Value 70 is shared with FROM_TYPE_MINE_PAGE.
      */
     public static final int FROM_TYPE_CAST_LOCK_SCREEN = 70; // 锁屏界面控制tv播放
     
	 /**
     * 明星推荐页
     */
    public static final int FROM_TYPE_STAR_RECOMMEND = 44;    
    /**
     * 明星推荐数据subtype
     */
    public static final int FROM_TYPE_STAR_RECOMMEND_SUBTYPE_NEW = 1;
    /**
     * 明星推荐数据subtype
     */
    public static final int FROM_TYPE_STAR_RECOMMEND_SUBTYPE_HOT = 2;
    
    public static final int FROM_TYPE_STAR_PROGRAMLIST = 45;
    
    public static final int FROM_TYPE_SUBSCRIBE=57; //关注
    
    public static final int FROM_TYPE_SHARE=46; //分享

    /**
     * 热播榜单（热）
     */
    public static final int FROM_TYPE_CARTOON_MY_POPULAR_HITS = 43;
	 
    public static final int FROM_TYPE_PHONEUNDERLOGIN_VIP = 42;
    public static final int FROM_TYPE_TIPS = 41;
 
	 
	 public static final int FROM_TYPE_SVOD_OFFLINE =36 ;  //看离线的buy页面
	 public static final int FROM_TYPE_SVOD_SXK =34 ;      //淘宝新零售的购买弹层
	 public static final int FROM_TYPE_SVOD_ZTH =35 ;      //直投汇的购买弹层
     public static final int FROM_TYPE_VOICE_SEARCH = 33; //语音搜索
     public static final int FROM_TYPE_QIMO = 30;
     /**
      * S1：澎湃入口DefaultPlayerFrom=29，首页banner、顶部、推送，
      * S2：百家号（logcat中包含“source=BaiDu&siteid”），需要包含目前已经在使用的vvtype。DefaultPlayerFrom=27
      */
     public static final int FROM_TYPE_QISHEGN = 29;
     public static final int FROM_TYPE_GPS_START = 28;
     public static final int FROM_TYPE_WELCOM = 74;  // 闪屏的入口
     
     public static final int FROM_TYPE_OFFLINE_CHANGERATE_TO_ONLINE = 87;// 降码率:从离线到在线
     
    /**
     * 追剧推送
     */
    public final static int FROM_TYPE_CHASE_PUSH_MSG = 20;
    
	/**
	 * 百度搜索 baidu/baidu_simple
	 */
	public final static int FROM_TYPE_BAIDU_SEARCH_APP = 10;
	
	/**
	 * 百度搜索百度站内搜索（android目前仅为了标识区分，业务逻辑hipu与百度搜索app接入一致）
	 */
	public final static int FROM_TYPE_BAIDU_INAPPSEARCH = 27;
	
	/**
     * 首页我的
     */
    public final static int FROM_TYPE_INDEX_MY = 99;
    /**
     * 子类型 百度搜索站内搜索
     */
    public final static int FROM_TYPE_SUBTYPE_BAIDU_INAPPSEARCH = 9;

    /**
     * FROM_TYPE_RECOMMENT is 14, unrelated to FROM_TYPE_RECOMMEND at -110 despite the
     * near-identical name.
     */
    public final static int FROM_TYPE_RECOMMENT = 14;
    //片尾推荐
    public final static int FROM_TYPE_RECOMMEND_AFTER_PLAY = 39;
    //下一个
    public final static int FROM_TYPE_NEXT = 18;
    
    /**
     * 推送
     */
    public final static int FROM_TYPE_PUSH_MSG = 19;
    
    /**
     * 播放页自动连播
     */
    public final static int FROM_TYPE_CONTINUE = 13;

    public final static int FROM_TYPE_MINE_PAGE = 70;
    
    public static final int USER_FROM_TYPE_MULTI_CAMERA  = 75;
    
    public final static int FROM_TYPE_LOCATION_INDEX_TOP_AD = 40;

    public static final int FROM_TYPE_MESSAGE = 52;

    public static final int FROM_TYPE_BASELINE_TO_MINI = 25;
    
    public static final int FROM_TYPE_BRANCH_EPISODE = -109;
}
