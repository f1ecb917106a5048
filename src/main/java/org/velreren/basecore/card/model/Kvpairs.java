/*
 * Flat Serializable bag of card-level key/value settings, read as public fields with no logic of
 * its own. Numeric fields default to 0 and strings to null except where an initializer is shown;
 * several on/off values are kept as strings, so readers must compare their text rather than test a
 * boolean.
 */
package org.velreren.basecore.card.model;

import java.io.Serializable;
import java.util.LinkedList;

import org.velreren.basecore.card.model.block.Index;

public class Kvpairs implements Serializable {
    /**
     * Explicit version id; compatible field additions keep older serialized data readable.
     */
    private static final long serialVersionUID = 1L;
    public int type;
    public int id;
    public String img;
    public String title;
    public String name;
    public String description;
    public String hotRefreshDesc;
    public int canDel;
    public String isAdministrator;
    public String source_id;
    public String lines_style;
    public String lines_ratio_type;
    public String live_bullet_hell;
    public String album_id;
    public int all;
    public int auto_dl;
    public String channel_sort_switch;
    public String commentCount;
    public int downRefreshNextPage;
    public String height;
    public boolean hasUserData;
    public String isShutUp;
    public String lh_url;
    public String nextUpdateTime;
    public String occupation;
    public String package_name;
    public int show_recommend;
    public String slotid;
    public int tab_status;
    public String video_tab;

    public int column_num;
    public String birthday;
    public String birth_place;
    public String introduce;
    public String recommendation;

    public int playlistCount;
    public int videoCount;
    public int playCount;
    /**
     * The numeric count and its text form are separate fields; nothing here keeps them in step.
     */
    public String playCount_txt;
    public int followerCount;
    public String followerCount_txt;
    public int updated;
    public int subscribed;
    public int total;
    public int iconType;
    public int iconType2;
    public int userType;
    public String totalVoteCount;
    public int remainVotesToday;
    public int isShow;
    public boolean isHasReward;
    public String rewarduser0;
    public String rewarduser1;
    public String rewarduser2;
    public boolean isRewarded;
    public String wallId;
    public String wallJoin;
    public String rewardWord;

    public String circle_id;
    public String circle_type;
    public String circle_name;

    public String avatar;

    public int user_num;
    public String uploader_name;
    public String uploader_icon;
    public String uploader_uid;
    public String uploader_relation;
    public String voice_text;
    public String coupons_num;
    public String show_img;
    public String timeline_url;
    public String timeline_text;
    public String little_video_text;
    public String little_video_url;
    public String relate_video;

    public String provider;

    public String passport_id;

    public String qitan_id;

    public int new_top_menu;

    public String series_id;

    public String loginEnable;

    public String pp_fakeWriteEnable;
    public String pp_inputBoxEnable;
    public String pp_paopaoWall;

    /**
     * These three flags start true, so they stay enabled unless data sets them false; the
     * pp_-prefixed string fields beside them are separate and not linked here.
     */
    public boolean inputBoxEnable = true;
    public boolean fakeWriteEnable = true;
    public boolean contentDisplayEnable = true;
    public String chat_room_id;
    public String chat_room_status;
    public String chat_room_channel;
    public String chat_tab;
    public String default_tab;
    public String is_show_chat;
    public String is_show_pp;
    public String hide_entry;
    public String is_send_fake;
    public String show_old_data;
    public String see_more_tab;
    public String doc_id;

    public String hotspot_text;
    public String show_hotspot;

    public String page_title;

    public String qc_real;

    public int qc_status;

    public String qc_word;

    /**
     * Starts as an empty string rather than null, so readers can call string methods on it without
     * a null check unless it is reassigned null.
     */
    public String live_type = "";
    /**
     * Explicit zero, the same as the int default.
     */
    public int show_playrecord = 0;

    public int vipSport = 0;

    public String tennis_vip_bg;

    public String vip_level_gift;

    public int video_ctype;

    /**
     * Each sort type has a matching value field; the class does not check that they are set
     * together.
     */
    public String sortType1;
    public String sortType2;
    public String sortType1value;
    public String sortType2value;

    public int no_search_result;

    public String p13n20_force_safedata;
    public String slide30_force_safedata;
    public String tagset_force_safedata;

    public String no_pingback;

    public String not_auto_play;

    public String need_baidu_statistics;

    public int feed_num;

    public String mbd;
    public String crc;
    public String background;

    public String chat_room_tab;

    public String status_code;
    public String status_tip;
    public String msg;

    public String pak_url;

    public String show_pwdset_icon;

    public String mc_content;
    public String mc_title;
    public String mc_closed;

    /**
     * Java serialization of a Kvpairs fails with NotSerializableException if this or any other
     * object-typed field holds an instance whose class is not Serializable.
     */
    public Index index;

    public SignForPhoneTrafficModel sign_get_phone_data;
    /**
     * LinkedList itself is Serializable; its elements must be too for the whole object to
     * serialize.
     */
    public LinkedList<WalletGuidePop> mWalletGuidePops;

    public String append_para;

    public String share_tip_cids;

    public String feedId;

    /**
     * Start and end times are stored as strings; no parsing or ordering check happens in this
     * class.
     */
    public String start_time;
    public String end_time;

    public String recommend_list;

    public String page_name;

    public String isDelete;

    public String service_order_change;
}
