/*
 * Assembles the parameter map for one recommendation event in the player, either a click or an
 * impression, from a RecommendVideoBean and an event id from EventId.
 */
package com.iqiyi.acg.videocomponent.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.iqiyi.dataloader.beans.video.RecommendVideoBean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public class VideoPlayerBabelPingbackUtils {
    public static Map<String, String> buildParams(@NonNull RecommendVideoBean videoBean, String ce) {
        Map<String, String> params = new HashMap<>(20);
        // e and bkt fall back to an empty string when the bean's cpack or upack is missing.
        params.put("e", videoBean.getCpack() != null ? videoBean.getCpack().getRand() : "");
        params.put("feedid", videoBean.getId());
        // ftype and content_type carry the same business code, as do rank and position.
        params.put("ftype", getBusinessType(videoBean));
        params.put("content_type", getBusinessType(videoBean));
        params.put("c1", "1");
        params.put("rank", "" + videoBean.getPosition());
        params.put("position", "" + videoBean.getPosition());
        params.put("r_area", "acn_m_australia");
        params.put("stype", "2");
        params.put("bkt", videoBean.getUpack() != null ? videoBean.getUpack().getAbId() : "");
        params.put("block", "300402");
        params.put("rpage", "player");
        params.put("ce", ce);
        // A click adds type 20, r and the PGC_cover seat; every other ce, not only the impression
        // id, is sent as type 21 with the id in itemlist.
        if (TextUtils.equals(ce, EventId.PLAYER_REC_CLICK)) {
            params.put("t", "20");
            params.put("r", videoBean.getId());
            params.put("rseat", "PGC_cover");
        } else {
            params.put("t", "21");
            params.put("itemlist", videoBean.getId());
        }
        params.put("t_feed", ce);
        return params;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface EventId {
        String PLAYER_REC_CLICK = "player_rec_click";
        String PLAYER_REC_IMPRESSION = "player_rec_impression";
    }

    private static String getBusinessType(RecommendVideoBean model) {
        // Business 1, 2 and 3 map to ani, cm and nov; anything else gives an empty string.
        switch (model.getBusiness()) {
            case 1: {
                return "ani";
            }
            case 2: {
                return "cm";
            }
            case 3: {
                return "nov";
            }
            default: {
                return "";
            }
        }
    }
}
