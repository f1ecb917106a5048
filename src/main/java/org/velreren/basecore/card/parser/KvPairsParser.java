package org.velreren.basecore.card.parser;

import org.json.JSONObject;
import org.velreren.basecore.card.model.Kvpairs;

/**
 * Reads a page's or a card's values by name (kvpairs).
 */
public class KvPairsParser extends JsonParser<Kvpairs> {

    public KvPairsParser(ParserHolder holder) {
        super(holder);
    }

    @Override
    public Kvpairs newInstance() {
        return new Kvpairs();
    }

    @Override
    public Kvpairs parse(Object targetObject, JSONObject jsonObject, Object data) {
        if (targetObject instanceof Kvpairs && jsonObject != null) {
            Kvpairs target = (Kvpairs) targetObject;
            target.type = jsonObject.optInt("type");
            target.id = jsonObject.optInt("id");
            target.img = jsonObject.optString("img");
            target.title = jsonObject.optString("title");
            target.name = jsonObject.optString("name");
            target.description = jsonObject.optString("description");
            target.hotRefreshDesc = jsonObject.optString("hotRefreshDesc");
            target.canDel = jsonObject.optInt("canDel");
            target.isAdministrator = jsonObject.optString("isAdministrator");
            target.source_id = jsonObject.optString("source_id");
            target.lines_style = jsonObject.optString("lines_style");
            target.lines_ratio_type = jsonObject.optString("lines_ratio_type");
            target.live_bullet_hell = jsonObject.optString("live_bullet_hell");
            target.album_id = jsonObject.optString("album_id");
            target.all = jsonObject.optInt("all");
            target.auto_dl = jsonObject.optInt("auto_dl");
            target.channel_sort_switch = jsonObject.optString("channel_sort_switch");
            target.commentCount = jsonObject.optString("commentCount");
            target.downRefreshNextPage = jsonObject.optInt("downRefreshNextPage");
            target.height = jsonObject.optString("height");
            target.hasUserData = optFlag(jsonObject, "hasUserData");
            target.isShutUp = jsonObject.optString("isShutUp");
            target.lh_url = jsonObject.optString("lh_url");
            target.nextUpdateTime = jsonObject.optString("nextUpdateTime");
            target.occupation = jsonObject.optString("occupation");
            target.package_name = jsonObject.optString("package_name");
            target.show_recommend = jsonObject.optInt("show_recommend");
            target.slotid = jsonObject.optString("slotid");
            target.tab_status = jsonObject.optInt("tab_status");
            target.video_tab = jsonObject.optString("video_tab");
            target.column_num = jsonObject.optInt("column_num");
            target.birthday = jsonObject.optString("birthday");
            target.birth_place = jsonObject.optString("birth_place");
            target.introduce = jsonObject.optString("introduce");
            target.recommendation = jsonObject.optString("recommendation");
            target.playlistCount = jsonObject.optInt("playlistCount");
            target.videoCount = jsonObject.optInt("videoCount");
            target.playCount = jsonObject.optInt("playCount");
            target.playCount_txt = jsonObject.optString("playCount_txt");
            target.followerCount = jsonObject.optInt("followerCount");
            target.followerCount_txt = jsonObject.optString("followerCount_txt");
            target.updated = jsonObject.optInt("updated");
            target.subscribed = jsonObject.optInt("subscribed");
            target.total = jsonObject.optInt("total");
            target.iconType = jsonObject.optInt("iconType");
            target.iconType2 = jsonObject.optInt("iconType2");
            target.userType = jsonObject.optInt("userType");
            target.totalVoteCount = jsonObject.optString("totalVoteCount");
            target.remainVotesToday = jsonObject.optInt("remainVotesToday");
            target.isShow = jsonObject.optInt("isShow");
            target.isHasReward = optFlag(jsonObject, "isHasReward");
            target.rewarduser0 = jsonObject.optString("rewarduser0");
            target.rewarduser1 = jsonObject.optString("rewarduser1");
            target.rewarduser2 = jsonObject.optString("rewarduser2");
            target.isRewarded = optFlag(jsonObject, "isRewarded");
            target.wallId = jsonObject.optString("wallId");
            target.wallJoin = jsonObject.optString("wallJoin");
            target.rewardWord = jsonObject.optString("rewardWord");
            target.circle_id = jsonObject.optString("circle_id");
            target.circle_type = jsonObject.optString("circle_type");
            target.circle_name = jsonObject.optString("circle_name");
            target.avatar = jsonObject.optString("avatar");
            target.user_num = jsonObject.optInt("user_num");
            target.uploader_name = jsonObject.optString("uploader_name");
            target.uploader_icon = jsonObject.optString("uploader_icon");
            target.uploader_uid = jsonObject.optString("uploader_uid");
            target.uploader_relation = jsonObject.optString("uploader_relation");
            target.voice_text = jsonObject.optString("voice_text");
            target.coupons_num = jsonObject.optString("coupons_num");
            target.show_img = jsonObject.optString("show_img");
            target.timeline_url = jsonObject.optString("timeline_url");
            target.timeline_text = jsonObject.optString("timeline_text");
            target.little_video_text = jsonObject.optString("little_video_text");
            target.little_video_url = jsonObject.optString("little_video_url");
            target.relate_video = jsonObject.optString("relate_video");
            target.provider = jsonObject.optString("provider");
            target.passport_id = jsonObject.optString("passport_id");
            target.qitan_id = jsonObject.optString("qitan_id");
            target.new_top_menu = jsonObject.optInt("new_top_menu");
            target.series_id = jsonObject.optString("series_id");
            target.loginEnable = jsonObject.optString("loginEnable");
            target.pp_fakeWriteEnable = jsonObject.optString("pp_fakeWriteEnable");
            target.pp_inputBoxEnable = jsonObject.optString("pp_inputBoxEnable");
            target.pp_paopaoWall = jsonObject.optString("pp_paopaoWall");
            target.inputBoxEnable = optFlag(jsonObject, "inputBoxEnable");
            target.fakeWriteEnable = optFlag(jsonObject, "fakeWriteEnable");
            target.contentDisplayEnable = optFlag(jsonObject, "contentDisplayEnable");
            target.chat_room_id = jsonObject.optString("chat_room_id");
            target.chat_room_status = jsonObject.optString("chat_room_status");
            target.chat_room_channel = jsonObject.optString("chat_room_channel");
            target.chat_tab = jsonObject.optString("chat_tab");
            target.default_tab = jsonObject.optString("default_tab");
            target.is_show_chat = jsonObject.optString("is_show_chat");
            target.is_show_pp = jsonObject.optString("is_show_pp");
            target.hide_entry = jsonObject.optString("hide_entry");
            target.is_send_fake = jsonObject.optString("is_send_fake");
            target.show_old_data = jsonObject.optString("show_old_data");
            target.see_more_tab = jsonObject.optString("see_more_tab");
            target.doc_id = jsonObject.optString("doc_id");
            target.hotspot_text = jsonObject.optString("hotspot_text");
            target.show_hotspot = jsonObject.optString("show_hotspot");
            target.page_title = jsonObject.optString("page_title");
            target.qc_real = jsonObject.optString("qc_real");
            target.qc_status = jsonObject.optInt("qc_status");
            target.qc_word = jsonObject.optString("qc_word");
            target.live_type = jsonObject.optString("live_type");
            target.show_playrecord = jsonObject.optInt("show_playrecord");
            target.vipSport = jsonObject.optInt("vipSport");
            target.tennis_vip_bg = jsonObject.optString("tennis_vip_bg");
            target.vip_level_gift = jsonObject.optString("vip_level_gift");
            target.video_ctype = jsonObject.optInt("video_ctype");
            target.sortType1 = jsonObject.optString("sortType1");
            target.sortType2 = jsonObject.optString("sortType2");
            target.sortType1value = jsonObject.optString("sortType1value");
            target.sortType2value = jsonObject.optString("sortType2value");
            target.no_search_result = jsonObject.optInt("no_search_result");
            target.p13n20_force_safedata = jsonObject.optString("p13n20_force_safedata");
            target.slide30_force_safedata = jsonObject.optString("slide30_force_safedata");
            target.tagset_force_safedata = jsonObject.optString("tagset_force_safedata");
            target.no_pingback = jsonObject.optString("no_pingback");
            target.not_auto_play = jsonObject.optString("not_auto_play");
            target.need_baidu_statistics = jsonObject.optString("need_baidu_statistics");
            target.feed_num = jsonObject.optInt("feed_num");
            target.mbd = jsonObject.optString("mbd");
            target.crc = jsonObject.optString("crc");
            target.background = jsonObject.optString("background");
            target.chat_room_tab = jsonObject.optString("chat_room_tab");
            target.status_code = jsonObject.optString("status_code");
            target.status_tip = jsonObject.optString("status_tip");
            target.msg = jsonObject.optString("msg");
            target.pak_url = jsonObject.optString("pak_url");
            target.show_pwdset_icon = jsonObject.optString("show_pwdset_icon");
            target.mc_content = jsonObject.optString("mc_content");
            target.mc_title = jsonObject.optString("mc_title");
            target.mc_closed = jsonObject.optString("mc_closed");
            target.append_para = jsonObject.optString("append_para");
            target.share_tip_cids = jsonObject.optString("share_tip_cids");
            target.feedId = jsonObject.optString("feedId");
            target.start_time = jsonObject.optString("start_time");
            target.end_time = jsonObject.optString("end_time");
            target.recommend_list = jsonObject.optString("recommend_list");
            target.page_name = jsonObject.optString("page_name");
            target.isDelete = jsonObject.optString("isDelete");
            target.service_order_change = jsonObject.optString("service_order_change");
            target.index = optPart(jsonObject, "index", mParserHolder.getIndexParser(), data);
            return target;
        }
        return null;
    }
}
