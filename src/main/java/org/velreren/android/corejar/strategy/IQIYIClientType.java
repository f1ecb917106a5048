/*
 * Numbers the client kinds the player may run in and converts between those numbers and constants.
 * Each constant's value equals its declaration position, 0 through 31. getClientType turns a
 * stored number back into a constant, and getClientName turns a number into a short name string.
 * Both fall back to a default for any number they do not list.
 */
package org.velreren.android.corejar.strategy;

/**
 * 客户端类型
 */
 public enum IQIYIClientType{
    /**
     *     基线
     */
    BASELINE(0),
    /***
     *    秀场-插件化media
     */
    PLUGIN_QIXIU(1),
    /**
     *   泡泡-插件化media
     */
    PLUGIN_PAOPAO(2),
    /**
     *   商城-插件化media
     */
    PLUGIN_SHANGCHENG(3),
    /**
     *    秀场-独立media
     */
    CLIENT_QIXIU(4),
    /***
     *    影票-插件化media
     */
    PLUGIN_DIANYINGPIAO(5),
    /**
     *   头条-独立media
     */
    CLIENT_TOUTIAO(6),
    /** 动漫-插件化media **/
    PLUGIN_DONGMAN(7),
    /***
     *    动画屋-独立media
     */
    CLIENT_DONGHUAWU(8),
    /**
     *    游戏直播-插件化media
     */
    PLUGIN_GAMELIVE(9),

    MI_PLUGIN(10),
    /***
     *   电视果-独立media
     */
    CLIENT_A71_TVGUO(11),
    PLUGIN_MOVIE_PARTY(12),
    /**
     *  独立media，游戏直播包
     */
    GAMELIVE(13),
    /**
     * 独立media，动漫包
     */
    ANIME(14),
    /**
     * 独立media，泡泡客户端包
     */
    PAOPAO(15),
    /**
     * 游戏中心插件
     */
    PLUGIN_GAME_CENTER(16),
    /**
     * 独立media，影票
     */
    MOVIE_TICKET_APP(17),

    PLUGIN_QYKNOWLEDGE(18),

    CLIENT_QYKNOWLEDGE(19),

    CLIENT_GPLAY(20),

    CLIENT_PPS(21),

    CLIENT_GAMELIVE(22),

    CLIENT_MALL(23),

    CLIENT_COMICS(24),

    CLIENT_CHARACTER(25),

    CLIENT_NERVI(26),
    /**
     * 教育独立包
     */
    CLIENT_EDUCATION(27),
    /**
     * 汽车独立包
     */
    CLIENT_CAR(28),
    /**
     *  追剧屋插件
     * */
    PLUGIN_WATCH_ROOM(29),
    /**
     * 体育插件
     */
    PLUGIN_SPORTS(30),
    /**
     * 形象插件
     * */
    PLUGIN_AVATAR(31);

    /**
     * The number given in the constant's declaration; PlayerStrategy.getKClientType uses
     * BASELINE's value, 0, as its fallback.
     */
    private int value;

    IQIYIClientType(int value){
        this.value = value;
    }

    /**
     * Each listed number returns the constant declared with it. 10, negatives and numbers above 31
     * have no case and return BASELINE, so getClientType(10) gives BASELINE rather than MI_PLUGIN.
     * A new constant also needs a case here, or its number reads back as BASELINE.
     */
    public static IQIYIClientType getClientType(int value){
        switch(value){
            case 0:
                return BASELINE;
            case 1:
                return PLUGIN_QIXIU;
            case 2:
                return PLUGIN_PAOPAO;
            case 3:
                return PLUGIN_SHANGCHENG;
            case 4:
                return CLIENT_QIXIU;
            case 5:
                return PLUGIN_DIANYINGPIAO;
            case 6:
                return CLIENT_TOUTIAO;
            case 7:
                return PLUGIN_DONGMAN;
            case 8:
                return CLIENT_DONGHUAWU;
            case 9:
                return PLUGIN_GAMELIVE;
            case 11:
                return CLIENT_A71_TVGUO;
            case 12:
                return PLUGIN_MOVIE_PARTY;
            case 13:
                return GAMELIVE;
            case 14:
                return ANIME;
            case 15:
                return PAOPAO;
            case 16:
                return PLUGIN_GAME_CENTER;
            case 17:
                return MOVIE_TICKET_APP;
            case 18:
                return PLUGIN_QYKNOWLEDGE;
            case 19:
                return CLIENT_QYKNOWLEDGE;
            case 20:
                return CLIENT_GPLAY;
            case 21:
                return CLIENT_PPS;
            case 22:
                return CLIENT_GAMELIVE;
            case 23:
                return CLIENT_MALL;
            case 24:
                return CLIENT_COMICS;
            case 25:
                return CLIENT_CHARACTER;
            case 26:
                return CLIENT_NERVI;
            case 27:
                return CLIENT_EDUCATION;
            case 28:
                return CLIENT_CAR;
            case 29:
                return PLUGIN_WATCH_ROOM;
            case 30:
                return PLUGIN_SPORTS;
            case 31:
                return PLUGIN_AVATAR;
            default:
                return BASELINE;
        }
    }

    public int getValue(){
        return value;
    }

    /**
     * Takes a raw number rather than a constant, so callers pass getValue(). Only 1 to 6, 8, 9 and
     * 12 have names; any other number, including 0 for BASELINE and 7, gets the string "0".
     */
    public static String getClientName(int clientValue) {
        switch(clientValue){
            case 1:
                return "biz_qishow";
            case 2:
                return "biz_paopao";
            case 3:
                return "biz_shangcheng";
            case 4:
                return "client_qishow";
            case 5:
                return "biz_movie";
            case 6:
                return "biz_news";
            case 8:
                return "cartoon";
            case 9:
                return "biz_gamelive";
            case 12:
                return "biz_moivehall";
            default:
                return "0";
        }
    }
}
