/*
 * Holds a fixed set of int codes that name card model types. Each code is a number from 0 to 341,
 * and MODEL_COUNT, at 351, sits above all of them. The class has no state or methods: every member
 * is a static final int set from a literal, so each one is a compile-time constant. Java copies
 * such a constant into the code that reads it, so changing a number here only affects callers once
 * they are recompiled. Declaration order does not follow numeric order. Runs such as 1–7, 80–123,
 * 168–186 and 221–300 are split up across the file, so find a value by searching for it rather
 * than by its position.
 */
package org.velreren.basecore.card.constant;

/**
 * 类型分发多类型独立于业务类型
 */
public class CardModelType {

    /**
     * The first eight constants use 124 through 131, declared in the order 131, 130, 129, 126,
     * 127, 128, 124, 125. The 80–123 run declared further down ends right below this block, and
     * the 132–136 codes declared near the end start right above it.
     */
    public static final int ACTOR_TAB = 131;

    public static final int ONE_BUTTON = 130;

    public static final int CHANNEL_ENTRANCE = 129;

    public static final int MOVIE_TWO_HOT_WORD = 126;

    public static final int MOVIE_TWO_HOT_WORD2 = 127;

    public static final int MOVIE_THREE_HOT_WORD = 128;

    public static final int MY_VIP_PRIVILEGE_HEADER = 124;

    public static final int MY_VIP_PRIVILEGE_FOOTER = 125;

    /**
     * The value 79 stands apart from its neighbours, which run from 168 to 186. The run that
     * carries on from 79, starting at RUN_MAN_PK with 80, is declared after PLAY_STAMPS.
     */
    public static final int BOX_OFFICE = 79;

    /**
     * From here to PLAY_STAMPS the values rise from 168 to 186. The codes 187 to 191 that follow
     * this run are declared much later, in the SIMILAR_SUBSCIBE group and at JUMP_LOGIN_PAGE.
     */
    public static final int MOVIE_BOX_OFFICE = 168;

    public static final int MOVIE_BOX_OFFICE_WITH_BUTTON = 169;

    public static final int MOVIE_BOX_OFFICE_TICKETS = 170;

    public static final int MOVIE_BOX_OFFICE_TICKETS_SUB = 171;

    public static final int MOVIE_TICKET_BUY = 172;

    public static final int SUBSCRIBE_LEVEL = 173;

    public static final int SUBSCRIBE_TOP_ENTRY = 174;

    public static final int STAR_QUERY_LIST = 175;

    public static final int STAR_TYPE3 = 176;

    public static final int QUERY_STATUS = 177;

    /**
     * The value 178 is separate from NEW_HORI_IMAGE_LIVE, which is 72. Names that look alike here
     * can carry numbers far apart, so always compare against the constant itself, never against a
     * guess made from the name.
     */
    public static final int HORI_IMAGE_LIVE = 178;

    public static final int LIVE_CENTER_TV = 179;

    public static final int LIVE_CENTER_TV_DETAIL = 180;

    public static final int ORDER_MOVIE_TICKET = 181;

    public static final int ORDER_SHOP_GOODS = 182;

    public static final int ORDER_VIP_PAYMENAT = 183;

    public static final int FOUR_VERT_HOT_CHANNEL = 184;

    public static final int THREE_VERT_HOT_CHANNEL = 185;

    public static final int TWO_HORI_HOT_CHANNEL = 185;

    public static final int PLAY_STAMPS = 186; // 打卡

    /**
     * From here to VIP_LEVEL the values climb one at a time, from 80 up to 123 with no gap. The
     * run starts right after BOX_OFFICE's 79 and ends right below the 124–131 block at the top of
     * the class.
     */
    public static final int RUN_MAN_PK = 80;

    public static final int RUN_MAN_RANK = 81;

    public static final int RUN_MAN_RANK_FIRST = 82;

    public static final int RUN_MAN_RANK_HEADER = 83;

    public static final int RUN_MAN_PK_SMALL = 84;

    public static final int RUN_MAN_FOUR_STAR = 85;

    public static final int EPISODE_INFO = 86;

    public static final int EPISODE_GRID = 87;

    public static final int SEARCH_EPISODE_TEXT = 88;

    public static final int TWO_TEXT = 89;

    public static final int TWO_TEXT_VERTICAL = 90;

    public static final int TWO_TEXT_VERTICAL_HEADER = 91;

    public static final int ONE_TEXT_INTRODUCE = 92;

    public static final int SEARCH_SHORT_VIDEO_SINGLE = 93;

    public static final int SEARCH_VIDEO_ITEM = 94;

    public static final int SEARCH_LIVE_TV = 95;

    public static final int SEARCH_TIMELINE = 96;

    public static final int SEARCH_TOPIC = 97;

    public static final int STAR_WORKS = 98;

    public static final int RELATED_STARS = 99;

    public static final int GAME_LIVE_ENTER = 100;

    public static final int FREE_PAGE_LIST_MODEL = 101;

    public static final int SLIM_FOCUS_GROUP = 102;

    public static final int TWO_HORO_IMAGES2 = 103;

    public static final int THREE_HORI_IMAGES = 104;

    public static final int STAR_SKIN = 105;

    public static final int HOTSPOT_VIDEO = 106;

    public static final int VIP_SIGN = 107;

    public static final int VIP_CLUB_LOGIN = 108;

    public static final int VIP_CLUB_ENTRANCE = 109;

    public static final int PPS_CHANNEL_LIST = 110;

    public static final int LEAF_FILTER = 111;

    public static final int SEARCH_FILTER_LABLE = 112;

    public static final int SUB_LEAF_FILTER = 113;

    public static final int THREE_SQUARE_IMAGES = 114;

    public static final int TEXT_LOOP = 115;

    public static final int VIP_CLUB_COPERATION = 116;

    public static final int MY_VIP_INFO = 117;

    public static final int MY_TENNIS_VIP_INFO = 118;

    public static final int VIP_TRANSACTION_RECORD = 119;

    public static final int VIP_MY_PROPERTY = 120;

    public static final int VIP_TASK = 121;

    public static final int VIP_HIERARCHY = 122;

    public static final int VIP_LEVEL = 123;

    /**
     * The values jump to 205 here and run up to 341 at VIP_MESSAGE_TIPS_MODEL. The 192–204 codes
     * between this run and the 168–191 range are declared near the end of the file.
     */
    public static final int WALLET_TYPE = 205;

    public static final int WALLET_PROJECT = 206;

    public static final int WALLET_COUPON = 207;

    public static final int WALLET_ENTERANCE_ALL = 208;

    public static final int WALLET_POSTER_TOP = 209;

    public static final int VIP_ABILITY_TAB = 210;

    public static final int STAR_RANK_ENTRANCE = 211;

    public static final int STAR_RANK_ENTRANCE_BIG_AVATAR = 212;

    public static final int STAR_RANK_ENTRANCE_SMALL_AVATAR = 213;

    public static final int STAR_RANK_RULE = 214;

    public static final int STAR_RANK_TOP_THREE = 215;

    public static final int STAR_RANK_ITEM = 216;

    public static final int NOTICE_LOOP = 217;

    public static final int CUSTOM_TIP = 218;

    public static final int LOCAL_SITE_WEATHER = 219;

    public static final int CHANGE_LOCAL_SITE = 220;

    /**
     * Every value from 221 through 300 has a PLAYER_ prefix. Later PLAYER_ names, such as 303, 327
     * and 336, are mixed in with other kinds, so the prefix alone does not mark a numeric range.
     */
    public static final int PLAYER_PORTRAIT_COMMON_TITLE = 221;

    public static final int PLAYER_LANDSCAPE_FOCUS_TITLE = 222;

    public static final int PLAYER_LANDSCAPE_LISTGROUP = 223;

    public static final int PLAYER_PORTRAIT_COMMON_MORE = 224;

    public static final int PLAYER_PORTRAIT_EPISODE = 225;

    public static final int PLAYER_PORTRAIT_EPISODE_NEW = 226;

    public static final int PLAYER_PORTRAIT_LIST_EPISODE = 227;

    public static final int PLAYER_PORTRAIT_AROUND = 228;

    public static final int PLAYER_PORTRAIT_LOCAL_EPISODE = 229;

    public static final int PLAYER_LANDSCAPE_EPISODE = 230;

    public static final int PLAYER_PORTRAIT_DETAIL = 231;

    public static final int PLAYER_PORTRAIT_COMMENT_BASE_ITEM = 232;

    public static final int PLAYER_PORTRAIT_COMMENT_ADD_ITEM = 233;

    public static final int PLAYER_PORTRAIT_COMMENT_REPLY_ITEM = 234;

    public static final int PLAYER_PORTRAIT_COMMENT_SEE_ALL_REPLY_ITEM = 235;

    public static final int PLAYER_PORTRAIT_COMMENT_REPLY_BASE_ITEM = 236;

    public static final int PLAYER_PORTRAIT_ALBUM_GROUP = 237;

    public static final int PLAYER_PORTRAIT_ISHOW = 238;

    public static final int PLAYER_PORTRAIT_AD = 239;

    public static final int PLAYER_PORTRAIT_IP_ONE_ITEM = 240;

    public static final int PLAYER_PORTRAIT_IP_TWO_ITEM = 241;

    public static final int PLAYER_PORTRAIT_IP_THREE_ITEM = 242;

    public static final int PLAYER_PORTRAIT_IP_MORE_ITEM = 243;

    public static final int PLAYER_PORTRAIT_COMMON_ALBUM = 244;

    public static final int PLAYER_PORTRAIT_RANK_ALBUM = 245;

    public static final int PLAYER_PORTRAIT_RANK_USER = 246;

    public static final int PLAYER_PORTRAIT_EDUCATION_PLAN_TITLE = 247;

    public static final int PLAYER_PORTRAIT_EDUCATION_PLAN_PRICE = 248;

    public static final int PLAYER_PORTRAIT_EDUCATION_PLAN_EPISODE = 249;

    public static final int PLAYER_DOWNLOAD_EPISODE_ONE_ROW = 250;

    public static final int PLAYER_LANDSCAPE_COMMON_ALBUM = 251;

    public static final int PLAYER_PORTRAIT_AD_ISHOW = 252;

    public static final int PLAYER_PORTRAIT_AD_BANNER = 253;

    public static final int PLAYER_PORTRAIT_AD_READ = 254;

    public static final int PLAYER_PORTRAIT_TEMPLATE_AD = 255;

    public static final int PLAYER_PORTRAIT_TEMPLATE_AD_BIG_PHOTO = 256;

    public static final int PLAYER_PORTRAIT_AD_APP_LIST = 257;

    public static final int PLAYER_PORTRAIT_FOCUS = 258;

    public static final int PLAYER_PORTRAIT_RANK_TITLE = 259;

    public static final int PLAYER_PORTRAIT_RANK_ITEM = 260;

    public static final int PLAYER_PORTRAIT_SUBSCRIBE = 261;

    public static final int PLAYER_PORTRAIT_MUSIC_TOP = 262;

    public static final int PLAYER_PORTRAIT_READ = 263;

    public static final int PLAYER_PORTRAIT_VIP_EXPIRATION_TIME_REMINDER = 264;

    public static final int PLAYER_PORTRAIT_PLAYERAREA = 265;

    public static final int PLAYER_FEED_WALL = 266;

    public static final int PLAYER_FEED_HEADER = 267;

    public static final int PLAYER_FEED_FOOOTER = 268;

    public static final int PLAYER_FEED_PHOTO = 269;

    public static final int PLAYER_FEED_SINGLE_PHOTO = 270;

    public static final int PLAYER_FEED_DESCRIPTION = 271;

    public static final int PLAYER_FEED_PHOTO_VOTE_DESCRIPTION = 272;

    public static final int PLAYER_FEED_MULTIPLE_PHOTO_VOTE = 273;

    public static final int PLAYER_FEED_FOUR_PHOTO_VOTE = 274;

    public static final int PLAYER_FEED_SHARE = 275;

    public static final int PLAYER_COLLECTION_FEED_SHARE = 276;

    public static final int PLAYER_FEED_BASE_VDIEO_SHARE = 277;

    public static final int PLAYER_FEED_VIDEO = 278;

    public static final int PLAYER_LIMIT_FREE = 279;

    public static final int PLAYER_FEED_VOTE = 280;

    public static final int PLAYER_FEED_DETAIL_COMMENT_HEADER = 281;

    public static final int PLAYER_FEED_TITLE = 282;

    public static final int PLAYER_FEED_COMMENT_DESC = 283;

    public static final int PLAYER_FEED_STAR = 284;

    public static final int PLAYER_FEED_LONGPHOTO = 285;

    public static final int PLAYER_FEED_SUBJECT = 286;

    public static final int PLAYER_FEED_EXCELLENT_FOOTER = 287;

    public static final int PLAYER_REWARD = 288;

    public static final int PLAYER_FEED_VOICE = 289;

    public static final int PLAYER_FEED_EXCELLENT_HEADER = 290;

    public static final int PLAYER_FEED_PANEL_SHARE = 291;

    public static final int PLAYER_STAR_INFLUENCE_TITLE = 292;

    public static final int PLAYER_STAR_INFLUENCE_FOOTER = 293;

    public static final int PLAYER_STAR_INFLUENCE_CONTENT = 294;

    public static final int PLAYER_STAR_INFLUENCE_ONE_ITEM = 295;

    public static final int PLAYER_STAR_INFLUENCE_TWO_ITEMS = 296;

    public static final int PLAYER_LIVE_CIRCLE_MODEL = 297;

    public static final int PLAYER_IMALL_ONE_MODEL = 298;

    public static final int PLAYER_IMALL_MORE_MODEL = 299;

    public static final int PLAYER_GAME_SUBJECT = 300;

    /**
     * The value 301 is the first code after the unbroken PLAYER_ run from 221 to 300.
     */
    public static final int LABEL_WALL = 301;

    public static final int UNIT_HORI_IMAGE_LEFT_TWO_TEXT_RIGHT = 302;

    public static final int PLAYER_VOICE_COMMENT = 303;

    public static final int PLAYER_STAR_KEYWORDS = 304;

    public static final int PLAYER_FEED_CIRCLE = 305;

    public static final int STAR_LIST_TOP_THREE = 306;

    public static final int STAR_LIST_OTHER = 307;

    public static final int RECYCLER_FOOTER = 308;

    public static final int FEED_COMMENT_REPLY = 309;

    public static final int FEED_COMMENT_REPLY_DELETE = 310;

    public static final int FEED_EVENT_ACTIVITY = 311;

    public static final int PAD_PLAYER_COMMON_ALBUM_MODEL = 312;

    public static final int PAD_VIDEO_DETAIL_CARD = 311;

    public static final int FEED_APPLY_CIRCLE_MASTER = 312;

    public static final int SEARCH_HOT_EVENT = 313;

    public static final int VOTE_RANK_CARD = 314;

    public static final int RECENT_HOT_VIDEO_CARD = 315;

    public static final int GAME_LABEL_CARD = 316;

    public static final int SUBSCRIBE_TIPS_ONE_MOIVE = 317;

    public static final int SUBSCRIBE_TIPS_THREE_MOIVES = 318;

    public static final int VIP_LEVEL_PRIVILEGE = 319;

    public static final int VIP_PRIVILEGE = 320;

    public static final int VIP_PROMOTION = 321;

    public static final int VIP_ACTIVITY = 322;

    public static final int PLAY_HOST_CARD = 323;

    public static final int GAME_CIRCLE_HEAD = 324;

    public static final int SKIN_MY_SETTING_HEAD = 325;

    public static final int GAME_CIRCLE_FEED = 326;

    public static final int PLAYER_FEED_VOTE_PK = 327;

    public static final int SEARCH_RECOMMEND_CARD = 328;

    public static final int SEARCH_ONE_BOX_INFO = 329;

    public static final int SEARCHSTAR_HOT_INFO = 330;

    public static final int SEARCH_RELATED_QUERY = 331;

    public static final int GAME_CIRCLE_INFO = 332;

    public static final int TEXT_TO_SPEECH = 333;

    public static final int FOOTER_ONE_BUTTON_SEARCH = 334;

    public static final int STAR_CIRCLE_HOT = 335;

    public static final int PLAYER_FEED_SPACE_MODEL = 336;

    public static final int PLAYER_FEED_FETCH_MORE = 337;

    public static final int PLAYER_FEED_VOICE_COMMENT_REPLY = 338;

    public static final int AD_FREE_TIPS_MODEL = 339;

    public static final int PLAYER_FEED_NO_COMMENT = 340;

    public static final int VIP_MESSAGE_TIPS_MODEL = 341;

    /**
     * Not a card type itself. At 351 it is above the highest code in the class, 341, so an array
     * of this length has indices 0 to 350, and any constant here can index it without going out of
     * bounds. The values 342 to 350 are used by no constant. A new code of 351 or more would fall
     * outside such an array unless this bound were raised to match.
     */
    public static final int MODEL_COUNT = 351;

    /**
     * From here to PLUGIN_JUMP_CARD1 the values cover 148 to 167, except 150–152 and 154. Those
     * four are declared further down, as PAY_PACKAGE_PRICE_CARD and the two SUB_ONE_ cards, and as
     * VOTE_FOR_MUSIC_TOP_HEADER.
     */
    public static final int BIG_HEAD_SUBSCRIBE_CARD = 148;

    public static final int MEDIUM_SUBSCRIBE_CARD = 149;

    public static final int ONE_HOR_IMAGE_FOR_MUSIC_TOP = 153;

    public static final int THREE_HORI_IMAGE_FOR_MUSIC_TOP_HISTORY = 155;

    public static final int MUSIC_EXPRESS_CARD_MODEL = 156;

    public static final int UNIT_VERT_IMG_TOP_TEXT_BOTTOM = 157;

    public static final int UNIT_VERT_IMG_TOP_TEXT_BOTTOM2 = 158;

    public static final int UNIT_VERT_IMG_WITH_MASK = 159;

    public static final int UNIT_HORI_IMG_TOP_TEXT_BOTTOM = 160;

    public static final int UNIT_HORI_IMG_TOP_TEXT_BOTTOM2 = 161;

    public static final int UNIT_SCROLL_MORE = 162;

    public static final int MUSIC_TOP_FANS = 163;

    public static final int SEARCH_TAB_PLUGIN = 164;

    public static final int SEARCH_TAB_UNIVERSAL = 165;

    public static final int SEARCH_UNIVERSAL_ITEM = 166;

    public static final int PLUGIN_JUMP_CARD1 = 167;

    /**
     * From here to ONE_ONLY_HORI_BIG_IMAGE the values are mostly 22 to 45 in no fixed order: 25,
     * 22, 23, 29, 30, 24 and so on. The high codes 193, 192 and 141 are mixed in among them.
     */
    public static final int TEXT_LINK = 25;

    public static final int FOCUS_GROUP = 22;

    public static final int FOCUS_GROUP_NEW = 23;

    public static final int AD_BANNER = 29;

    public static final int AD_BANNER_2 = 30;

    public static final int AD_ONE_IMAGE = 24;

    public static final int AD_SHOW_ONE_IMG_MORE_TITLE = 43;

    public static final int AD_ONE_IMG_MORE_TITLE = 41;

    public static final int AD_BOOK_ONE_IMG_MORE_TITLE = 42;

    public static final int AD_FEED_ONE_IMAGE = 32;

    public static final int AD_TWO_IMAGES = 31;

    public static final int HOT_LABEL = 39;

    public static final int SINGLE_GAME = 40;

    /**
     * The value 193 sits among two-digit codes. Together with TWO_HORI_GAME's 192 below, it is
     * part of the 192–204 range that fills the space between JUMP_LOGIN_PAGE's 191 and
     * WALLET_TYPE's 205.
     */
    public static final int ONE_GAME = 193;

    public static final int TWO_HORI_IMAGES = 27;

    public static final int TWO_HORI_GAME = 192;

    public static final int PINNED_SECTION = 28;

    public static final int ONE_HORI_BIG_IMAGE = 26;

    public static final int ONE_HORI_SMALL_IMAGE = 44;

    public static final int ONE_HORI_SMALL_IMAGE_VOTE = 45;

    public static final int ONE_ONLY_HORI_BIG_IMAGE = 141;

    /**
     * From here to GAME_AND_APP the values climb one at a time from 46 to 57. FOOT_LOGO and
     * VIP_FOOT_LOGO then continue the run with 58 and 59, and 60 to 62 follow after them.
     */
    public static final int THREE_VERTICAL_IMAGES = 46;

    public static final int FOUR_VERTICAL_IMAGES = 47;

    public static final int BUSINESS_THREE_VERTICAL_IMAGES = 48;

    public static final int BUSINESS_THREE_VERTICAL_IMAGES_BOOK = 49;

    public static final int FOUR_ROUND_IMAGES = 50;

    public static final int BUSINESS_ROUND_IMAGES = 51;

    public static final int STAR_SEARCH_RELATION_MAP = 52;

    public static final int SERVICE_CARD = 53;

    public static final int AD_TICKET_WITH_POSTER = 54;

    public static final int ONE_ROUND_IMAGE_WITH_BUTTON = 55;

    public static final int FOUR_ROUNDED_RECTANGLE_IMAGES = 56;

    public static final int GAME_AND_APP = 57;

    public static final int THREE_TICKETS = 60;

    public static final int THREE_TICKETS_TYPE2 = 61;

    public static final int SPECIAL_BANNER = 62;

    public static final int VERTICAL_TIME_AXIS = 38;

    /**
     * The codes 1 through 7 are declared in order from here to HEADER. Code 8 is TIPS_HEADER
     * further down, and code 0 is DIVIDER, the last constant in the class.
     */
    public static final int BANNER_DIVIDER = 1;

    public static final int LINE_DIVIDER = 2;

    public static final int LINE_PADDING_DIVIDER = 3;

    public static final int LINE_DIVIDER_SHORT_LEFT = 4;

    public static final int EMPTY_VIEW = 5;

    public static final int FOOT_LOGO = 58;

    public static final int VIP_FOOT_LOGO = 59;

    public static final int CARD_DECORATE = 6;

    public static final int HEADER = 7;

    /**
     * The values 64 to 69 are spread over four places. This pair is 66 and 67, STAR and STAR_TYPE2
     * are 64 and 65, and SUBSCRIBE_VIDEO_LIST and JUMP_VIP_BUY_PAGE are 68 and 69.
     */
    public static final int SHORT_VIDEO = 66;

    public static final int SUBSCRIBE_UGC = 67;

    /**
     * The values 35 to 37 run in order here. VERTICAL_TIME_AXIS, declared just above, is 38, and
     * CARD_STAR_POTENTIAL and STAR_AFFECT_CARD, declared later, are 33 and 34.
     */
    public static final int HORIZONTAL_TIME_AXIS = 35;

    public static final int HORIZONTAL_TIME_AXIS_SCROLL = 36;

    public static final int HORIZONTAL_TIME_AXIS_SCROLL_PARENT = 37;

    /**
     * The values 75, 76 and 77 are followed by 63 and then 78. Together with BOX_OFFICE's 79 at
     * the top, they close the space below RUN_MAN_PK's 80.
     */
    public static final int SUBSCRIBED_TEXT_VIDEO = 75;

    public static final int TIME_AXIS_VERTIAL_FORESHOW = 76;

    public static final int TITLE_FORESHOW = 77;

    public static final int AD_TICKET_WITH_DATE = 63;

    public static final int VIDEO_INFO = 78;

    /**
     * The footer codes 15 to 18 are split up: 15 and 17 are declared here, and 16 and 18 come
     * after STAR_TYPE2.
     */
    public static final int FOOTER_ONE_BUTTON = 15;

    public static final int FOOTER_TWO_BUTTONS = 17;

    /**
     * The codes 204 down to 201 are declared in falling order. They sit between SUBSCRIBE_VIDEO's
     * 200 and WALLET_TYPE's 205.
     */
    public static final int IMAGE_GALLERY = 204;

    public static final int SUBSCRIBE_GUIDE = 203;

    public static final int RECOMMENT_VIDEO = 202;

    public static final int CAROUSEL_VIDEO = 201;

    public static final int TIPS_HEADER = 8;

    public static final int VOTE_FOR_MUSIC_TOP_HEADER = 154;

    public static final int STAR = 64;

    public static final int STAR_TYPE2 = 65;

    public static final int FOOTER_ONE_BUTTON_QX = 16;

    public static final int FOOTER_THREE_BUTTONS = 18;

    /**
     * The values 70 to 74 are declared in the order 70, 72, 73, 74, 71, so SPRING_LIVE's 71 comes
     * last even though it is the second-lowest of the five.
     */
    public static final int LIVE = 70;

    public static final int NEW_HORI_IMAGE_LIVE = 72;

    public static final int NEW_SQUARE_IMAGE_LIVE = 73;

    public static final int HOT_LIVE_HOST_INFO = 74;

    public static final int SPRING_LIVE = 71;

    /**
     * The codes 187 to 190 appear here in the order 189, 190, 188, 187, with two unrelated codes,
     * 146 and 147, between 190 and 188.
     */
    public static final int CANCEL_SIMILAR_SUBSCIBE = 189;

    public static final int SCROLL_SIMILAR_SUBSCIBE = 190;

    public static final int PLAY_LIST_TOP_CARD = 146;

    public static final int POPUP_ACTIVITY_CARD = 147;

    public static final int SIMILAR_SUBSCIBE = 188;

    public static final int SIMILAR_SUBSCIBE_HEADER = 187;

    public static final int QIYI_CATEGORY_SUBSCRIBE = 140;

    /**
     * The values 150 to 152 fill the gaps left in the 148–167 block declared earlier.
     */
    public static final int PAY_PACKAGE_PRICE_CARD = 150;

    public static final int SUB_ONE_VERT_IMG_TOP_TEXT_BOTTOM_CARD = 151;

    public static final int SUB_ONE_HORI_IMG_TOP_TEXT_BOTTOM_CARD = 152;

    /**
     * The values 33 and 34 complete the run between AD_FEED_ONE_IMAGE's 32 and
     * HORIZONTAL_TIME_AXIS's 35.
     */
    public static final int CARD_STAR_POTENTIAL = 33;

    public static final int STAR_AFFECT_CARD = 34;

    public static final int SUBSCRIBE_VIDEO_HEADER = 13;

    public static final int SUBSCRIBE_VIDEO_FOOTER = 21;

    public static final int MOVIE_TICKET_ORDER_FOOTER = 20;

    public static final int ORDER_FOOTER = 19;

    /**
     * The codes 9 through 14 are declared here, except 13, which is SUBSCRIBE_VIDEO_HEADER a few
     * lines above.
     */
    public static final int QIXIU_HEADER = 9;

    public static final int PAOPAO_TOP_LIST_HEADER = 10;

    public static final int VIP_HEADER = 11;

    public static final int ORDER_HEADER = 12;

    public static final int VIP_PRIVILEGE_HEADER = 14;

    public static final int SUBSCRIBE_VIDEO_LIST = 68;

    public static final int JUMP_VIP_BUY_PAGE = 69;

    /**
     * The codes 199 down to 194 are declared in falling order. With 192 and 193 earlier in the
     * file and 201–204 before them, they fill every code from 192 to 204.
     */
    public static final int AD_BILLBOARD = 199;

    public static final int SUBSCRIBE_VIDEO = 200;

    public static final int SIGN_IN = 198;

    public static final int PROGRAM_LIST = 197;

    public static final int OLYMPIC_SHEDULE = 196;

    public static final int MEDAL_TABLE_BAR = 195;

    public static final int MEDAL_TABLE = 194;

    /**
     * The codes 142 to 147 are spread out: 143 and 142 here, 144 and 145 next, and 146 and 147
     * with PLAY_LIST_TOP_CARD and POPUP_ACTIVITY_CARD earlier. ONE_ONLY_HORI_BIG_IMAGE, at 141, is
     * further up still.
     */
    public static final int TWO_VERTICAL_IMAGE_WITH_TOPIC = 143;

    public static final int FOUR_VERTICAL_IMAGE_WITH_TOPIC = 142;

    public static final int SIMPLE_COMMENT_CARD = 144;

    public static final int SIMPLE_TIP_CARD = 145;

    /**
     * The codes 137 to 139 are declared here, just below QIYI_CATEGORY_SUBSCRIBE's 140, which
     * appears earlier in the file.
     */
    public static final int LIVECENTER_CHANNEL = 137;

    public static final int QIYI_CHANNEL_SUBSCRIBE = 138;

    public static final int QIYI_CHANNEL_SUBSCRIBE_TAG = 139;

    /**
     * The codes 132 through 136 run in order to OLYMPIC_TAB_ITEM_MORE_MATA_IMG. With 137–139 just
     * above, they fill the space between ACTOR_TAB's 131 and QIYI_CATEGORY_SUBSCRIBE's 140.
     */
    public static final int OLYMPIC_TAB = 132;

    public static final int OLYMPIC_TAB_ITEM_ONE_MATA = 133;

    public static final int OLYMPIC_TAB_ITEM_MORE_MATA = 134;

    public static final int OLYMPIC_TAB_ITEM_MORE_MATA_TITLE = 135;

    public static final int OLYMPIC_TAB_ITEM_MORE_MATA_IMG = 136;

    public static final int JUMP_LOGIN_PAGE = 191;

    /**
     * The lowest value in the class. Zero is also Java's default for an int field or array
     * element, so any such slot that is never assigned compares equal to DIVIDER.
     */
    public static final int DIVIDER = 0;

    /**
     * The private constructor stops code outside this class from creating or subclassing it. The
     * constants are reached through the class name, as in CardModelType.HEADER.
     */
    private CardModelType() {}
}
