/*
 * Models an event record that Gson fills from JSON and that is moved between Android components
 * either as a Parcel or through Java serialization. Event holds a text, an action type, a sub
 * type, a path map, a large flat Data payload, a Bizdata map holder and an EventStatistics object.
 * Data nests LoadingParams and refers to Event.BizParams. Each Parcelable type pairs a Parcel
 * constructor with a writeToParcel method that must handle the same values in the same order, and
 * a static CREATOR that calls that constructor. Gson uses the public no-arg constructors, so field
 * initializers give the values for keys missing from the JSON.
 */
package org.velreren.basecard.v3.data.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.statistics.EventStatistics;
import org.velreren.basecard.v3.data.statistics.IStatisticsGetter;

/**
 * Event uses the Parcelable interface, so it can be transferred between processes.
 */

public class Event implements Parcelable, Serializable, IStatisticsGetter.IEventStatisticsGetter {
    /**
     * Only Event pins its serialization version; changing this value makes previously serialized
     * Event streams fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    public String txt;
    public int action_type;
    /**
     * The -1 initializer survives when the JSON has no sub_type key, because Gson builds Event
     * through the no-arg constructor. This field is separate from Data.sub_type, which defaults to
     * 0.
     */
    public int sub_type = -1;
    /**
     * Parceled through writeSerializable rather than as a typed map, so the receiving side gets a
     * deserialized HashMap with Integer keys. A null map round-trips as null.
     */
    public HashMap<Integer, String> event_path;
    /**
     * May be null: writeParcelable writes a null marker and readParcelable returns null for it.
     */
    public Data data;

    /**
     * Data is a flat holder of mostly String and int fields. Its only behaviour is the Parcel
     * round trip, where the constructor and writeToParcel list the parceled fields in one fixed
     * order that differs from declaration order. Any field added to the parcel must be written and
     * read at the same position in both methods, with matching read and write calls for its type.
     */
    public static class Data implements Parcelable, Serializable {
        /**
         * The -1 initializer stays when the JSON omits the key, so 0 arriving from JSON can be
         * told apart from an absent value.
         */
        public int _pc = -1;
        /**
         * Nested Parcelable, written with writeParcelable and read back with the LoadingParams
         * class loader. It stays null when the JSON has no loading object.
         */
        public LoadingParams loading;
        public String title;
        public String play_tv_id;
        public int open_type;
        public String showStatus;
        public String tab_block_id;
        public String anonymous_vote;
        public String album_id;
        public String tv_id;
        public int ctype;
        public String load_img;
        public String meta_txt;
        public String meta_id;
        public String qpid;
        public String videoUrl;
        public int label;
        public String id;
        public String url;
        public String other_click_url;
        public String other_statistics;
        public String refresh_page;
        public String page_t;
        public String page_st;
        public String tag;
        public String page_v;
        public String keyword;
        public String channel;
        public String uploader_name;
        public String share_url;
        public String start_time;
        public String end_time;
        public int pop_type;
        public String event_id;
        public String collectionId;

        /**
         * Its value may start with the "#*" prefix that modifyFeedData replaces with data taken
         * from a Card.
         */
        public String feed_data;

        public String name;

        public String detailPage;

        public String is_user_shutup;

        public String is_master;
        public String is_administrator;

        public String shareImg;

        /**
         * Primitive long, parceled with writeLong and readLong. Changing its type means changing
         * both calls together, or every later value in the parcel shifts.
         */
        public long entity_id;

        public int type;
        public String url_extend;
        public String share_feedid;
        public String share_desc;
        public String share_imageUrl;
        public String share_title;
        public String weixin_share_imageUrl;
        public String weixin_share_url;
        public String open_comment;
        public String rec;
        public String lottie;
        /**
         * Independent of Event.sub_type. It defaults to 0 here, and both are parceled separately.
         */
        public int sub_type;
        public String sub_key;
        public int is_province;

        /**
         * Typed as Event.BizParams, which holds five strings. It is unrelated to the map-valued
         * Bizdata.biz_params on Event.
         */
        public BizParams biz_params;
        public String uid;
        public String msg;
        public String icon;

        /**
         * Gson instantiates Data through this constructor, so the initializers for _pc, t_3d and
         * snip_time_point apply to every JSON-built instance.
         */
        public Data() {
        }

        /**
         * Rebuilds a Data by reading values in exactly the order writeToParcel emits them. Parcel
         * stores no field names, so one missing or extra read shifts every later value. For
         * example, a readInt placed where a String was written would make every following field
         * wrong. The order follows writeToParcel, not the declarations, which is why skip_note,
         * declared far below, is read here right after tab_block_id.
         */
        protected Data(Parcel in) {
            meta_txt = in.readString();
            meta_id = in.readString();
            qpid = in.readString();
            anonymous_vote = in.readString();
            album_id = in.readString();
            tv_id = in.readString();
            videoUrl = in.readString();
            label = in.readInt();
            _pc = in.readInt();
            ctype = in.readInt();
            load_img = in.readString();
            // The class loader lets the Parcel resolve the LoadingParams CREATOR in the receiving
            // process. A null written by writeToParcel comes back as null.
            loading = in.readParcelable(LoadingParams.class.getClassLoader());
            play_tv_id = in.readString();
            open_type = in.readInt();
            showStatus = in.readString();
            tab_block_id = in.readString();
            skip_note = in.readString();
            id = in.readString();
            url = in.readString();
            other_click_url = in.readString();
            other_statistics = in.readString();
            refresh_page = in.readString();
            page_t = in.readString();
            tag = in.readString();
            page_st = in.readString();
            page_v = in.readString();
            keyword = in.readString();
            channel = in.readString();
            uploader_name = in.readString();
            share_url = in.readString();
            // state and provider are declared near the end of Data, but they are parceled at these
            // positions, between share_url and start_time and after end_time.
            state = in.readString();
            start_time = in.readString();
            end_time = in.readString();
            provider = in.readString();
            channelCode = in.readString();
            credits = in.readString();
            dbredirect = in.readString();
            right_top_url = in.readString();
            page_sort = in.readString();
            page_tags = in.readString();
            page_type = in.readString();
            page_name = in.readString();
            title = in.readString();
            ad = in.readString();
            no_category_lib = in.readInt();
            source = in.readString();
            from_type = in.readString();
            from_subtype = in.readString();
            vote_id = in.readString();
            oid = in.readString();
            vcid = in.readString();
            vid = in.readString();
            star_name = in.readString();
            qipu_id = in.readString();
            tab_id = in.readString();
            subKeys = in.readString();
            resourceId = in.readString();
            programmeId = in.readString();
            subType = in.readString();
            tab_key = in.readString();
            tab_entity_id = in.readString();
            user_type = in.readString();
            user_id = in.readString();
            target_id = in.readString();
            relation = in.readString();
            ishow_room_id = in.readString();
            ishow_anchor_id = in.readString();
            category_id = in.readString();
            site = in.readString();
            page_id = in.readString();
            button = in.readString();
            pp_id = in.readString();
            source1 = in.readString();
            source2 = in.readString();
            type = in.readInt();
            feed_id = in.readString();
            video_type = in.readInt();
            t_pano = in.readInt();
            t_3d = in.readInt();
            is_3d = in.readInt();
            sub_type = in.readInt();
            sub_key = in.readString();
            is_province = in.readInt();
            tag_must_open = in.readString();
            // Read with the BizParams class loader to match the writeParcelable call at the same
            // position in writeToParcel.
            biz_params = in.readParcelable(BizParams.class.getClassLoader());
            uid = in.readString();
            detailPage = in.readString();
            msg = in.readString();
            icon = in.readString();
            name = in.readString();
            cid = in.readString();
            pack_name = in.readString();
            app_key = in.readString();
            qbb_Schema_half = in.readString();
            current_uid = in.readString();
            wall_id = in.readString();
            source_type = in.readString();
            release_date = in.readString();
            feed_data = in.readString();
            is_user_shutup = in.readString();
            is_master = in.readString();
            is_administrator = in.readString();
            status = in.readString();
            wall_type = in.readString();
            index = in.readInt();
            pics = in.readString();
            // readList appends into a list the caller supplies, so the list is allocated first. As
            // a result, blockList is never null on a Data built from a Parcel.
            blockList = new ArrayList<>();
            // The Block class loader is needed to resolve the list elements, which writeList wrote
            // as generic values.
            in.readList(blockList, Block.class.getClassLoader());
            ps = in.readString();
            imgUrl = in.readString();
            description = in.readString();
            shareUrl = in.readString();
            isSharedToPaoPao = in.readString();
            shareFrom = in.readString();
            webTitle = in.readString();
            zone_id = in.readString();
            ad_index = in.readString();
            sourceType = in.readString();
            circle_id = in.readString();
            owner = in.readString();
            agree = in.readString();
            agree_count = in.readString();
            tab_index = in.readString();
            video_auto_play = in.readString();
            vote_data = in.readString();
            show_num = in.readString();
            comment_id = in.readString();
            auto = in.readString();
            pid = in.readString();
            enter_type = in.readString();
            circle_count = in.readString();
            feed_count = in.readString();
            has_corrected = in.readInt();
            has_pics = in.readInt();
            collectionId = in.readString();
            event_id = in.readString();
            pop_type = in.readInt();
            indexs = in.readString();
            extend_type = in.readString();
            pageInfo = in.readString();
            need_qc = in.readString();
            s_qr = in.readString();
            video_img = in.readString();
            duration = in.readString();
            video_resolutions = in.readString();
            uv_count = in.readString();
            tv_title = in.readString();
            fr = in.readString();
            fc = in.readString();
            autoRenew = in.readString();
            vipProduct = in.readString();
            tags = in.readString();
            snip_time_point = in.readInt();
            r_eid = in.readString();
            r_area = in.readString();
            r_bkt = in.readString();
            r_res_resource = in.readString();
            r_card_type = in.readString();
            r_card_pos = in.readString();
            r_from_rec = in.readString();
            order_type = in.readInt();
            is_fan = in.readString();
            is_short = in.readInt();
            msg_key = in.readString();
            msg_data = in.readString();
            // The boolean travels as one byte. Any nonzero byte reads as true, and writeToParcel
            // writes 1 or 0.
            vote_isJoined = in.readByte() != 0;
            is_save = in.readString();
            vv = in.readString();
            vv_m = in.readInt();
            vv_p = in.readInt();
            vv_f = in.readInt();
            vv_t = in.readString();
            content_id = in.readString();
            reply_id = in.readString();
            reward_text = in.readString();
            reward_total = in.readString();
            action = in.readString();
            pic = in.readString();
            sign = in.readInt();
            add = in.readInt();
            trend_tab_type = in.readInt();
            material_id = in.readString();
            category_type = in.readString();
            material_type = in.readString();
            order = in.readString();
            tag_id = in.readString();
            width = in.readInt();
            height = in.readInt();
            url_extend = in.readString();
            tab = in.readString();
            tabName = in.readString();
            skinid = in.readString();
            bg_color = in.readString();
            is_show2 = in.readString();
            is_show0 = in.readString();
            is_show3 = in.readString();
            is_show1 = in.readString();
            is_show4 = in.readString();
            is_free = in.readString();
            img = in.readString();
            d_url = in.readString();
            flag = in.readInt();
            // Read as a long to match writeLong; reading an int here would misalign the rest of
            // the parcel.
            entity_id = in.readLong();
            entity_type = in.readInt();
            series = in.readString();
            vip_type = in.readString();
            charge_status = in.readString();
            sport_switch = in.readString();
            dl_level = in.readInt();
            dl_tips = in.readString();
            dl_tips_tennis = in.readString();
            dl_tips_fun = in.readString();
            dl_tips_sport = in.readString();
            follow_count = in.readInt();
            pop_content = in.readString();
            fv = in.readString();
            time = in.readString();
            hide_three_filter = in.readString();
            hide_three_name_filter = in.readString();
            share_feedid = in.readString();
            share_desc = in.readString();
            share_imageUrl = in.readString();
            share_title = in.readString();
            weixin_share_imageUrl = in.readString();
            weixin_share_url = in.readString();
            open_comment = in.readString();
            rec = in.readString();
            lottie = in.readString();
            // Last value in the parcel. New parceled fields go after it, here and at the end of
            // writeToParcel alike.
            shareImg = in.readString();
        }

        /**
         * Boxed Long, so it stays null when the JSON omits it, unlike a primitive field, which
         * would read as 0. propId and content appear in neither the Parcel constructor nor
         * writeToParcel.
         */
        public Long propId;

        public String content;

        public String channelCode;

        public String credits;

        public String dbredirect;

        public String right_top_url;

        public String page_sort;

        public String page_tags;

        public String page_type;

        public String page_name;

        public String ad;

        public int no_category_lib;

        public String source;

        public String from_type;

        public String from_subtype;

        public String vote_id;

        public String oid;

        public String vcid;

        public String vid;

        public String star_name;

        public String qipu_id;

        public String tab_id;

        public String subKeys;

        public String resourceId;

        public String programmeId;

        public String subType;

        public String tab_key;

        public String tab_entity_id;

        public String user_type;

        public String user_id;

        public String target_id;

        public String relation;

        public String ishow_room_id;

        public String ishow_anchor_id;

        public String category_id;

        public String site;

        public String page_id;

        public String button;

        public String pp_id;

        public String source1;

        public String source2;

        public String feed_id;

        public int video_type;

        public int t_pano;

        /**
         * Defaults to 1, unlike the neighbouring ints, so JSON without t_3d yields 1. A parcel
         * round trip carries whatever value the field holds.
         */
        public int t_3d = 1;

        public int is_3d;

        public String tag_must_open;

        public String cid;

        public String pack_name;

        public String app_key;

        public String qbb_Schema_half;

        public String current_uid;

        public String wall_id;

        public String source_type;

        public String release_date;

        public String hide_three_filter;

        public String hide_three_name_filter;

        public String status;

        public String wall_type;

        public int index;

        public String pics;

        /**
         * Gson reads this list from the JSON key "blocks", not from "blockList".
         */
        @SerializedName("blocks")
        public List<Block> blockList;

        public String ps;

        public String imgUrl;

        public String description;

        public String shareUrl;

        public String isSharedToPaoPao;

        public String shareFrom;

        public String webTitle;

        public String zone_id;

        public String ad_index;

        public String sourceType;

        public String circle_id;

        public String owner;

        public String agree;

        public String agree_count;

        public String tab_index;

        public String video_auto_play;

        public String vote_data;

        public String show_num;

        public String comment_id;

        public String auto;

        public String pid;

        public String enter_type;

        public String circle_count;

        public String feed_count;

        public String skip_note;

        public int has_corrected;

        public int has_pics;


        public String indexs;

        public String extend_type;

        public String pageInfo;

        public String need_qc;

        public String s_qr;

        public String video_img;

        public String duration;

        public String video_resolutions;

        public String uv_count;

        public String tv_title;

        public String fr;

        public String fc;

        public String autoRenew;

        public String vipProduct;

        public String tags;

        /**
         * The -1 initializer stays when the JSON has no snip_time_point, in the same way as _pc.
         */
        public int snip_time_point = -1;

        public String r_eid;

        public String r_area;

        public String r_bkt;

        public String r_res_resource;

        public String r_card_type;

        public String r_card_pos;

        public String r_from_rec;

        public int order_type;

        public String is_fan;

        public int is_short;

        public String msg_key;

        public String msg_data;

        /**
         * Parceled as a single byte (see the Parcel constructor) because Parcel writes booleans
         * that way here.
         */
        public boolean vote_isJoined;

        public String is_save;

        public String vv;

        public int vv_m;

        public int vv_p;

        public int vv_f;

        public String vv_t;

        public String content_id;

        public String reply_id;

        public String reward_text;

        public String reward_total;

        public String action;

        public String pic;

        public int sign;

        public int add;

        public int trend_tab_type;

        public String material_id;

        public String category_type;

        public String material_type;

        public String order;

        public String tag_id;

        public int width;

        public int height;

        public String tab;

        public String tabName;

        public String skinid;

        public String bg_color;

        public String is_show2;

        public String is_show0;

        public String is_show3;

        public String is_show1;

        public String is_show4;

        public String is_free;

        public String img;

        public String d_url;

        public int flag;

        public int entity_type;

        public String series;

        public String vip_type;

        public String charge_status;

        public String sport_switch;

        public int dl_level;

        public String dl_tips;

        public String dl_tips_tennis;

        public String dl_tips_fun;

        public String dl_tips_sport;

        /**
         * follow_count, pop_content, fv and time are the last fields of this group that
         * writeToParcel emits, in that order, after dl_tips_sport.
         */
        public int follow_count;
        public String pop_content;
        public String fv;
        public String time;
        /**
         * From rseat down to tvid, no field appears in the Parcel constructor or writeToParcel,
         * apart from state and provider. These fields come from Gson or from Java serialization,
         * and a Data rebuilt from a Parcel holds them at their language defaults (null or 0).
         */
        public String rseat;
        public String position;
        public String businessType;
        public String serviceShow;
        public String agentType;
        public String url_attrs;
        public String from_page;
        public String playType;
        public String playParams;
        public int batch_num;
        public String has_popup;
        public String user_content;
        public String state;
        public int category;
        public String aid;
        public String block;

        /**
         * Gson maps the JSON key "load_url" here. This field is distinct from load_img, which
         * keeps its own name as key and is parceled.
         */
        @SerializedName("load_url")
        public String loadUrl;

        public String suid;
        public String provider;

        public int ad_deeplink_click_type;
        public String birthday;
        /**
         * Boxed Long, separate from the String field circle_id. Only circle_id is parceled.
         */
        public Long circleId;
        public String edit_status;
        public String entity_url;
        public String first_frame_url;
        public String gender;
        public String names;
        public String nickname;
        public String page;
        public String page_size;
        public String prompt_description;
        public String proper_title;
        public String r_eventid;
        public String r_tag;
        public String theme_id;
        public String thumbnail_url;
        /**
         * tvid is a separate field from tv_id; only tv_id is parceled.
         */
        public String tvid;

        /**
         * Returns the stored feed_data as it stands. The card argument is not consulted, so no
         * "#*" substitution happens on this path.
         */
        @Deprecated
        public String getFeed_data(Card card) {
            return feed_data;
        }

        /**
         * Replaces a "#*" placeholder in feed_data with the card's shared feed data.
         */
        private void modifyFeedData(Card card) {
            // Nothing changes when either feed_data or the card is null.
            if (this.feed_data != null && card != null) {
                // Only a value that begins with the two characters "#*" qualifies. "#*abc"
                // matches, while "a#*" and "#" do not.
                if (this.feed_data.startsWith("#*")) {
                    HashMap<String, String> shareData = card.share_data;
                    if (shareData != null) {
                        // The whole value is replaced, prefix included. For example, feed_data
                        // "#*x" with share_data {feed_data: "F"} becomes "F". If share_data has no
                        // "feed_data" key, HashMap.get returns null and feed_data becomes null.
                        this.feed_data = shareData.get("feed_data");
                    }
                }
            }
        }

        @Override
        public int describeContents() {
            // 0 declares that the parcel carries no file descriptors.
            return 0;
        }


        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(meta_txt);
            dest.writeString(meta_id);
            dest.writeString(qpid);
            dest.writeString(anonymous_vote);
            dest.writeString(album_id);
            dest.writeString(tv_id);
            dest.writeString(videoUrl);
            dest.writeInt(label);
            dest.writeInt(_pc);
            dest.writeInt(ctype);
            dest.writeString(load_img);
            // The flags are handed on so that nested Parcelables see the same write context as
            // this Data.
            dest.writeParcelable(loading, flags);
            dest.writeString(play_tv_id);
            dest.writeInt(open_type);
            dest.writeString(showStatus);
            dest.writeString(tab_block_id);
            dest.writeString(skip_note);
            dest.writeString(id);
            dest.writeString(url);
            dest.writeString(other_click_url);
            dest.writeString(other_statistics);
            dest.writeString(refresh_page);
            dest.writeString(page_t);
            dest.writeString(tag);
            dest.writeString(page_st);
            dest.writeString(page_v);
            dest.writeString(keyword);
            dest.writeString(channel);
            dest.writeString(uploader_name);
            dest.writeString(share_url);
            dest.writeString(state);
            dest.writeString(start_time);
            dest.writeString(end_time);
            dest.writeString(provider);
            dest.writeString(channelCode);
            dest.writeString(credits);
            dest.writeString(dbredirect);
            dest.writeString(right_top_url);
            dest.writeString(page_sort);
            dest.writeString(page_tags);
            dest.writeString(page_type);
            dest.writeString(page_name);
            dest.writeString(title);
            dest.writeString(ad);
            dest.writeInt(no_category_lib);
            dest.writeString(source);
            dest.writeString(from_type);
            dest.writeString(from_subtype);
            dest.writeString(vote_id);
            dest.writeString(oid);
            dest.writeString(vcid);
            dest.writeString(vid);
            dest.writeString(star_name);
            dest.writeString(qipu_id);
            dest.writeString(tab_id);
            dest.writeString(subKeys);
            dest.writeString(resourceId);
            dest.writeString(programmeId);
            dest.writeString(subType);
            dest.writeString(tab_key);
            dest.writeString(tab_entity_id);
            dest.writeString(user_type);
            dest.writeString(user_id);
            dest.writeString(target_id);
            dest.writeString(relation);
            dest.writeString(ishow_room_id);
            dest.writeString(ishow_anchor_id);
            dest.writeString(category_id);
            dest.writeString(site);
            dest.writeString(page_id);
            dest.writeString(button);
            dest.writeString(pp_id);
            dest.writeString(source1);
            dest.writeString(source2);
            dest.writeInt(type);
            dest.writeString(feed_id);
            dest.writeInt(video_type);
            dest.writeInt(t_pano);
            dest.writeInt(t_3d);
            dest.writeInt(is_3d);
            dest.writeInt(sub_type);
            dest.writeString(sub_key);
            dest.writeInt(is_province);
            dest.writeString(tag_must_open);
            // biz_params is written as a nested Parcelable at the same position where the
            // constructor calls readParcelable with the BizParams loader.
            dest.writeParcelable(biz_params, flags);
            dest.writeString(uid);
            dest.writeString(detailPage);
            dest.writeString(msg);
            dest.writeString(icon);
            dest.writeString(name);
            dest.writeString(cid);
            dest.writeString(pack_name);
            dest.writeString(app_key);
            dest.writeString(qbb_Schema_half);
            dest.writeString(current_uid);
            dest.writeString(wall_id);
            dest.writeString(source_type);
            dest.writeString(release_date);
            dest.writeString(feed_data);
            dest.writeString(is_user_shutup);
            dest.writeString(is_master);
            dest.writeString(is_administrator);
            dest.writeString(status);
            dest.writeString(wall_type);
            dest.writeInt(index);
            dest.writeString(pics);
            // writeList writes each Block as a generic value, which the constructor reads back
            // into a freshly allocated list.
            dest.writeList(blockList);
            dest.writeString(ps);
            dest.writeString(imgUrl);
            dest.writeString(description);
            dest.writeString(shareUrl);
            dest.writeString(isSharedToPaoPao);
            dest.writeString(shareFrom);
            dest.writeString(webTitle);
            dest.writeString(zone_id);
            dest.writeString(ad_index);
            dest.writeString(sourceType);
            dest.writeString(circle_id);
            dest.writeString(owner);
            dest.writeString(agree);
            dest.writeString(agree_count);
            dest.writeString(tab_index);
            dest.writeString(video_auto_play);
            dest.writeString(vote_data);
            dest.writeString(show_num);
            dest.writeString(comment_id);
            dest.writeString(auto);
            dest.writeString(pid);
            dest.writeString(enter_type);
            dest.writeString(circle_count);
            dest.writeString(feed_count);
            dest.writeInt(has_corrected);
            dest.writeInt(has_pics);
            dest.writeString(collectionId);
            dest.writeString(event_id);
            dest.writeInt(pop_type);
            dest.writeString(indexs);
            dest.writeString(extend_type);
            dest.writeString(pageInfo);
            dest.writeString(need_qc);
            dest.writeString(s_qr);
            dest.writeString(video_img);
            dest.writeString(duration);
            dest.writeString(video_resolutions);
            dest.writeString(uv_count);
            dest.writeString(tv_title);
            dest.writeString(fr);
            dest.writeString(fc);
            dest.writeString(autoRenew);
            dest.writeString(vipProduct);
            dest.writeString(tags);
            dest.writeInt(snip_time_point);
            dest.writeString(r_eid);
            dest.writeString(r_area);
            dest.writeString(r_bkt);
            dest.writeString(r_res_resource);
            dest.writeString(r_card_type);
            dest.writeString(r_card_pos);
            dest.writeString(r_from_rec);
            dest.writeInt(order_type);
            dest.writeString(is_fan);
            dest.writeInt(is_short);
            dest.writeString(msg_key);
            dest.writeString(msg_data);
            // Encodes the boolean as 1 or 0, because the constructor decodes it with readByte() !=
            // 0.
            dest.writeByte((byte) (vote_isJoined ? 1 : 0));
            dest.writeString(is_save);
            dest.writeString(vv);
            dest.writeInt(vv_m);
            dest.writeInt(vv_p);
            dest.writeInt(vv_f);
            dest.writeString(vv_t);
            dest.writeString(content_id);
            dest.writeString(reply_id);
            dest.writeString(reward_text);
            dest.writeString(reward_total);
            dest.writeString(action);
            dest.writeString(pic);
            dest.writeInt(sign);
            dest.writeInt(add);
            dest.writeInt(trend_tab_type);
            dest.writeString(material_id);
            dest.writeString(category_type);
            dest.writeString(material_type);
            dest.writeString(order);
            dest.writeString(tag_id);
            dest.writeInt(width);
            dest.writeInt(height);
            dest.writeString(url_extend);
            dest.writeString(tab);
            dest.writeString(tabName);
            dest.writeString(skinid);
            dest.writeString(bg_color);
            dest.writeString(is_show2);
            dest.writeString(is_show0);
            dest.writeString(is_show3);
            dest.writeString(is_show1);
            dest.writeString(is_show4);
            dest.writeString(is_free);
            dest.writeString(img);
            dest.writeString(d_url);
            dest.writeInt(flag);
            // Written as a long, matching readLong in the constructor.
            dest.writeLong(entity_id);
            dest.writeInt(entity_type);
            dest.writeString(series);
            dest.writeString(vip_type);
            dest.writeString(charge_status);
            dest.writeString(sport_switch);
            dest.writeInt(dl_level);
            dest.writeString(dl_tips);
            dest.writeString(dl_tips_tennis);
            dest.writeString(dl_tips_fun);
            dest.writeString(dl_tips_sport);
            dest.writeInt(follow_count);
            dest.writeString(pop_content);
            dest.writeString(fv);
            dest.writeString(time);
            dest.writeString(hide_three_filter);
            dest.writeString(hide_three_name_filter);
            dest.writeString(share_feedid);
            dest.writeString(share_desc);
            dest.writeString(share_imageUrl);
            dest.writeString(share_title);
            dest.writeString(weixin_share_imageUrl);
            dest.writeString(weixin_share_url);
            dest.writeString(open_comment);
            dest.writeString(rec);
            dest.writeString(lottie);
            // Final write. It must stay aligned with the last read, shareImg, in the constructor.
            dest.writeString(shareImg);
        }

        /**
         * Android locates this public static field by name when it unparcels a Data, for example
         * through Event's readParcelable call. Without it, reading a Data from a Parcel fails.
         */
        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                // Returns an array of nulls of the requested size, which Parcel fills when it
                // reads typed arrays.
                return new Data[size];
            }
        };

        /**
         * Holds three values parceled in the order type, img, sub_img. The constructor and
         * writeToParcel below must keep that order.
         */
        public static class LoadingParams implements Parcelable, Serializable {
            public int type;
            public String img;
            public String sub_img;

            public LoadingParams() {
            }

            /**
             * Reads the int first and then the two strings, mirroring writeToParcel.
             */
            protected LoadingParams(Parcel in) {
                type = in.readInt();
                img = in.readString();
                sub_img = in.readString();
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The write order here fixes the read order in the Parcel constructor above.
                dest.writeInt(type);
                dest.writeString(img);
                dest.writeString(sub_img);
            }

            /**
             * Used by Data's readParcelable call through the LoadingParams class loader.
             */
            public static final Creator<LoadingParams> CREATOR = new Creator<LoadingParams>() {
                @Override
                public LoadingParams createFromParcel(Parcel in) {
                    return new LoadingParams(in);
                }

                @Override
                public LoadingParams[] newArray(int size) {
                    return new LoadingParams[size];
                }
            };
        }
    }

    /**
     * Parceled last in Event, after eventStatistics, and may be null.
     */
    public Bizdata biz_data;

    /**
     * Holds an identifier, a plugin string and an ordered string map. The map travels through Java
     * serialization inside the Parcel.
     */
    public static class Bizdata implements Parcelable, Serializable {
        public String biz_id;
        public String biz_plugin;
        public LinkedHashMap<String, String> biz_params;

        public Bizdata() {
        }

        /**
         * Reads biz_id, then the map, then biz_plugin, which matches the write order rather than
         * the declaration order.
         */
        protected Bizdata(Parcel in) {
            biz_id = in.readString();
            // Unchecked cast. The writer passes a LinkedHashMap, so the deserialized object has
            // that type. A null map comes back as null.
            biz_params = (LinkedHashMap<String, String>) in.readSerializable();
            biz_plugin = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(biz_id);
            // Java serialization of a LinkedHashMap keeps its insertion order, so the entries
            // arrive in the order they were added.
            dest.writeSerializable(biz_params);
            dest.writeString(biz_plugin);
        }

        /**
         * Required for Event's readParcelable call that uses the Bizdata class loader.
         */
        public static final Creator<Bizdata> CREATOR = new Creator<Bizdata>() {
            @Override
            public Bizdata createFromParcel(Parcel in) {
                return new Bizdata(in);
            }

            @Override
            public Bizdata[] newArray(int size) {
                return new Bizdata[size];
            }
        };
    }

    /**
     * Holds five strings parceled in declaration order. It is reached only through
     * Data.biz_params.
     */
    public static class BizParams implements Parcelable, Serializable {
        public String biz_params;
        public String biz_extend_params;
        public String biz_sub_id;
        public String biz_dynamic_params;
        public String biz_statistics;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order biz_params, biz_extend_params, biz_sub_id, biz_dynamic_params,
            // biz_statistics is the order the Parcel constructor reads.
            dest.writeString(biz_params);
            dest.writeString(biz_extend_params);
            dest.writeString(biz_sub_id);
            dest.writeString(biz_dynamic_params);
            dest.writeString(biz_statistics);
        }

        public BizParams() {
        }

        /**
         * Mirrors writeToParcel one string at a time; reordering either side swaps values between
         * fields.
         */
        protected BizParams(Parcel in) {
            biz_params = in.readString();
            biz_extend_params = in.readString();
            biz_sub_id = in.readString();
            biz_dynamic_params = in.readString();
            biz_statistics = in.readString();
        }

        public static final Creator<BizParams> CREATOR = new Creator<BizParams>() {
            @Override
            public BizParams createFromParcel(Parcel in) {
                return new BizParams(in);
            }

            @Override
            public BizParams[] newArray(int size) {
                return new BizParams[size];
            }
        };
    }

    /**
     * Gson builds Event through this constructor, which is why sub_type starts at -1 and
     * processing at false.
     */
    public Event() {
    }

    /**
     * Android resolves this field by name to rebuild an Event from a Parcel, for example when it
     * is passed between components.
     */
    public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel in) {
            return new Event(in);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 declares that no file descriptors are carried.
        return 0;
    }

    /**
     * transient keeps this flag out of Java serialization and, by Gson's default exclusion of
     * transient fields, out of JSON. It is not parceled either, so every copy made by any of these
     * routes starts as false.
     */
    public transient boolean processing = false;

    /**
     * Gson fills this from the JSON key "replace_key". It reuses the Data type but is not written
     * to the Parcel, so an unparceled Event has it null.
     */
    @SerializedName("replace_key")
    public Data replaceKey;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(txt);
        dest.writeInt(action_type);
        dest.writeInt(sub_type);
        // The map goes through Java serialization, which requires every key and value in it to be
        // serializable.
        dest.writeSerializable(event_path);
        // Passing flags on keeps the nested Data write consistent with the outer call.
        dest.writeParcelable(data, flags);
        dest.writeParcelable(eventStatistics, flags);
        dest.writeParcelable(biz_data, flags);
    }

    /**
     * Reads the seven values in the same order writeToParcel wrote them. Each nested object uses
     * its own class loader so its CREATOR can be found.
     */
    protected Event(Parcel in) {
        txt = in.readString();
        action_type = in.readInt();
        sub_type = in.readInt();
        // Unchecked cast back to the HashMap type that writeToParcel serialized. A null path map
        // stays null.
        event_path = (HashMap<Integer, String>) in.readSerializable();
        data = in.readParcelable(Data.class.getClassLoader());
        eventStatistics = in.readParcelable(EventStatistics.class.getClassLoader());
        biz_data = in.readParcelable(Bizdata.class.getClassLoader());
    }

    /**
     * Gson fills this from the JSON key "statistics"; it may be null when that key is missing.
     */
    @SerializedName("statistics")
    public EventStatistics eventStatistics;

    /**
     * Returns the field directly without copying or creating one, so callers must handle null.
     */
    @Override
    public EventStatistics getStatistics() {
        return eventStatistics;
    }
}
