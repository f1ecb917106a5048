package com.iqiyi.danmaku.comment.topiccomment;

import android.text.TextUtils;

import com.iqiyi.danmaku.statistics.DanmakuPingbackHelper;

import java.util.HashMap;

/**
 * The topic comment panel's pingbacks: the page shown, a block shown, a comment shown and a
 * click; empty values are left out.
 */
class TopicCommentStats {

    private TopicCommentStats() {
    }

    static void reportPageShow(String rpage, String cid, String albumId, String topicId, String block, String tvId) {
        send("22", rpage, block, null, cid, albumId, topicId, null, tvId);
    }

    static void reportBlockShow(String rpage, String cid, String albumId, String topicId, String block, String tvId) {
        send("21", rpage, block, null, cid, albumId, topicId, null, tvId);
    }

    static void reportContentShow(String rpage, String block, String cid, String albumId, String topicId, String contentId, String tvId) {
        send("21", rpage, block, null, cid, albumId, topicId, contentId, tvId);
    }

    static void reportClick(String block, String rseat, String cid, String albumId, String topicId, String contentId, String tvId) {
        send("20", null, block, rseat, cid, albumId, topicId, contentId, tvId);
    }

    private static void send(String t, String rpage, String block, String rseat, String cid, String albumId,
                             String topicId, String contentId, String tvId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("t", t);
        put(map, "rpage", rpage);
        put(map, "block", block);
        put(map, "rseat", rseat);
        put(map, "c1", cid);
        put(map, "aid", albumId);
        put(map, "topicid", topicId);
        put(map, "contentid", contentId);
        put(map, "qpid", tvId);
        DanmakuPingbackHelper.sendPingbackMap(map);
    }

    private static void put(HashMap<String, String> map, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            map.put(key, value);
        }
    }
}
