/*
 * Opens a chat room from a string map: it reads the video id, title, album id and a history flag,
 * and passes them with a tracking-resource bean built from the s2, s3 and s4 entries to
 * DanmakuChatRoomStarter. A null map does nothing.
 */
package com.iqiyi.danmaku.bizjump.aux;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.danmaku.bizjump.BizJumpAction;
import com.iqiyi.danmaku.dynamic.DanmakuChatRoomStarter;
import com.iqiyi.danmaku.dynamic.model.PingbackResourceBean;

import java.util.Map;

/**
 * 打开聊天室
 */
public class BizJumpAction108 implements BizJumpAction {
    @Override
    public void perform(Context context, Map<String, String> data) {
        if (null == data) {
            return;
        }
        String tvId = data.get("kDanmuPlayTvId");
        String title = data.get("kDanmuPlayVideoTitle");
        String albumId = data.get("kDanmuPlayAlbumId");

        // Boolean.parseBoolean gives true only for "true" in any letter case, so a missing key,
        // which reads as null, gives false.
        boolean history = Boolean.parseBoolean(data.get("kDanmuPlayHistory"));
        DanmakuChatRoomStarter.startChatRoom(context, "", albumId, tvId, title, -1, history, buildPingbackResource(data));
    }

    /**
     * Missing or empty s2, s3 and s4 entries become "", so none of these three bean fields is left
     * null.
     */
    private PingbackResourceBean buildPingbackResource(Map<String, String> data) {
        PingbackResourceBean rsc = new PingbackResourceBean();
        String s2 = data.get("s2");
        String s3 = data.get("s3");
        String s4 = data.get("s4");
        rsc.s2 = TextUtils.isEmpty(s2) ? "" : s2;
        rsc.s3 = TextUtils.isEmpty(s3) ? "" : s3;
        rsc.s4 = TextUtils.isEmpty(s4) ? "" : s4;
        return rsc;
    }
}
