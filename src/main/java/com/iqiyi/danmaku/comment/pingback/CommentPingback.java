/*
 * Builds and sends a comment statistics pingback: sendPingback pulls the content identifiers from
 * the IDanmakuInvoker, and sendWithParams packs each non-empty value into a HashMap handed to
 * DanmakuPingbackHelper.sendPingbackMap.
 */
package com.iqiyi.danmaku.comment.pingback;

import android.text.TextUtils;

import com.iqiyi.danmaku.statistics.DanmakuPingbackHelper;

import java.util.HashMap;

import org.velreren.video.module.danmaku.external.IDanmakuInvoker;

public class CommentPingback {
    /**
     * 根据参数赋值
     */
    private static void sendWithParams(String head, String subHead, String rpage, String block, String rseat, String extra, String cid, String albumId, String topicId, String itemList, String sqpid, String qpid) {
        // Each value is added only when TextUtils.isEmpty is false, so null and empty arguments
        // leave their entry out instead of sending a blank field.
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(head))
            map.put("", head);
        if (!TextUtils.isEmpty(subHead))
            map.put("", subHead);
        if (!TextUtils.isEmpty(rpage))
            map.put("rpage", rpage);
        if (!TextUtils.isEmpty(block))
            map.put("block", block);
        if (!TextUtils.isEmpty(rseat))
            map.put("rseat", rseat);
        if (!TextUtils.isEmpty(extra))
            map.put("", extra);
        if (!TextUtils.isEmpty(cid))
            map.put("", cid);
        if (!TextUtils.isEmpty(albumId))
            map.put("", albumId);
        if (!TextUtils.isEmpty(topicId))
            map.put("topicid", topicId);
        if (!TextUtils.isEmpty(itemList))
            map.put("r_itemlist", itemList);
        if (!TextUtils.isEmpty(sqpid))
            map.put("sqpid", sqpid);
        if (!TextUtils.isEmpty(qpid))
            map.put("qpid", qpid);
        DanmakuPingbackHelper.sendPingbackMap(map);
    }

    public static void sendPingback(String block, String rseat, String topicId, IDanmakuInvoker _invoke) {
        // A null invoker turns all four identifiers into empty strings, which sendWithParams then
        // skips; the pingback is still sent with block, rseat and topicId.
        String cid = _invoke != null? "" + _invoke.getCid() : "";
        String albumId = _invoke != null? _invoke.getAlbumId() : "";
        // sqpid and qpid are both filled from getTvId.
        String sqpid = _invoke != null? _invoke.getTvId() : "";
        String qpid = _invoke != null? _invoke.getTvId() : "";

        // head, subHead and rpage are passed empty and extra and itemList null, so none of them
        // reaches the map on this path.
        sendWithParams("", "", "", block, rseat, null, cid, albumId, topicId, null, sqpid, qpid);
    }
}
