/*
 * Holds integer codes that identify card types, kept as static constants in a class that cannot be
 * instantiated. The values fall into bands: 100 to 122 for general cards, 200 to 213 for pad
 * cards, 400 for film, 800 to 816 for feed cards, 902 to 904 for tips cards, and one negative
 * value for custom cards.
 */
package org.velreren.basecore.card.constant;

public class CardType {

    public static final int CARD_TYPE_VIDEO_LIST         = 100;
    public static final int CARD_TYPE_SUBSCRIBE         = 101;  //订阅
    public static final int CARD_TYPE_STAR               = 102;  //明星
    public static final int CARD_TYPE_BUSINESS               = 103;  //通告/卖座
    public static final int CARD_TYPE_TAG         = 104;      //标签
    public static final int CARD_TYPE_AD       = 105;     //广告
    public static final int CARD_TYPE_HOMEPAGE_TAB = 106;   //首页tab
    public static final int CARD_TYPE_CHARACTER = 107;  //想看/正在看,看过

    /**
     * No constant in this class uses 108, so the general band jumps from 107 to 109.
     */
    public static final int CARD_TYPE_SPECIAL_BANNER = 109; //特殊会员banner

    public static final int CARD_TYPE_JUMP_VIP_HINT = 110;

    public static final int CARD_TYPE_PORTRAIT = 111;   //海报卡片
    public static final int CARD_TYPE_RUNNING_MAN = 112;    //running man
    public static final int CARD_TYPE_SEARCH = 113;    //搜索卡片
    public static final int CARD_TYPE_PAY_PACKAGE = 114;    //赠送会员卡片
    public static final int CARD_TYPE_VIP_CLUB = 115;    //VIP俱乐部
    public static final int CARD_TYPE_LOOP = 116;   //轮播卡片

    public static final int CARD_TYPE_COMMENT = 117;   //评论卡片

    public static final int CARD_TYPE_TAB = 118;   //Tab卡片

    public static final int CARD_TYPE_SHOW = 119;   //showcase卡片

    public static final int CARD_TYPE_ORDER = 120;   //昨日预告

    public static final int CARD_TYPE_COUPONS = 121;   //礼券卡

    public static final int CARD_TYPE_MEDAL = 122;   //勋章

    /**
     * 400 stands alone between the pad band and the feed band.
     */
    public static final int CARD_TYPE_FILM = 400;

    /** 自定义卡片类型 */
    public static final int CARD_TYPE_CUSTOM = -100000;



    /**
     * The tips codes are declared out of numeric order, with 902 after 903, so check by value
     * rather than position before picking a new code.
     */
    public static final int CARD_TYPE_AD_FREE_TIPS = 903;   //免广告Banner提示
    public static final int CARD_TYPE_SUBSCRIBE_TIPS = 902;
    public static final int CARD_TYPE_VIP_MESSAGE_TIPS = 904;   //VIP
    /*pad专用卡片*/
    public static final int CARD_TYPE_PAD_VDO_LIST = 200;
    public static final int CARD_TYPE_PAD_TAG = 201;
    public static final int CARD_TYPE_PAD_HOME_TAB = 202;
    public static final int CARD_TYPE_PAD_SUGGEST = 203;
    public static final int CARD_TYPE_PAD_PACKAGE = 204;
    public static final int CARD_TYPE_PAD_BOOT = 205;
    public static final int CARD_TYPE_PAD_CLASSIC = 206;
    public static final int CARD_TYPE_PAD_PPS = 207;
    public static final int CARD_TYPE_PAD_BANNER = 208;
    /**
     * Pad codes 209 to 212 are not declared here, so the pad band skips from 208 to 213.
     */
    public static final int CARD_TYPE_PAD_SEARCH = 213;



    public static final int CARD_TYPE_FEED = 800; //feed
    public static final int CARD_TYPE_FEED_SUBJECT = 801; //feed 泡泡主题新样式
    public static final int CARD_TYPE_FEED_EVENT = 802; //feedevent事件新样式
    public static final int CARD_TYPE_FEED_COMMENT = 803; //帖子内容新
    public static final int CARD_TYPE_FEED_WALL = 804; //feed流墙新样式
    public static final int CARD_TYPE_FEED_STAR = 805; //feed明星活动新样式

    /**
     * 816 is declared ahead of 815.
     */
    public static final int CARD_TYPE_PAOPAO_PLAY_LIST = 816;   //（泡泡跳Feed所需类型）

    public static final int CARD_TYPE_PAOPAO_TOP_LIST = 815;   //（置顶feed）


    /**
     * The private constructor keeps the class a holder of constants that callers read statically.
     */
    private CardType(){
    }
}
