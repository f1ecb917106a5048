/*
 * Builds parameter maps for recommendation impression and click pings from a RelatedRecommendBean,
 * without sending them. getRecommendPingbackParams fills fixed block, rpage and r_area values and
 * reads cpack and upack, and the event id chooses click keys or impression keys.
 * getCminfoPingbackParams does the same for the acn_cminfo page, copying the bean's inner and
 * outer pingback objects and filling their keys with empty strings when those objects are absent.
 */
package com.iqiyi.acg.comic;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.dataloader.beans.RelatedRecommendBean;
import com.iqiyi.dataloader.beans.RelatedRecommendDataBean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public class FlatComicBabelPingbackUtils {

    /**
     * recommendBean must be non-null. e and bkt fall back to "" when cpack or upack is missing,
     * ftype and content_type both come from getBusinessType, and rank and position both hold the
     * bean's position.
     */
    public static Map<String, String> getRecommendPingbackParams(@NonNull RelatedRecommendBean recommendBean, String event) {
        Map<String, String> eventPingback = new HashMap<String, String>(20);
        eventPingback.put("e", recommendBean.cpack != null ? recommendBean.cpack.rand : "");
        eventPingback.put("feedid", recommendBean.id);
        eventPingback.put("ftype", getBusinessType(recommendBean));
        eventPingback.put("content_type", getBusinessType(recommendBean));
        eventPingback.put("c1", "1");
        eventPingback.put("rank", recommendBean.position + "");
        eventPingback.put("position", recommendBean.position + "");
        eventPingback.put("r_area", "acn_m_russia");
        eventPingback.put("stype", "2");
        eventPingback.put("bkt", recommendBean.upack != null ? recommendBean.upack.abId : "");
        eventPingback.put("block", "600107");
        eventPingback.put("rpage", RPageRegistry.acnCmInfo);
        eventPingback.put("ce", event);
        // An event equal to if_rec_click gets t 20, r and rseat PGC_cover; any other event,
        // including null or the impression id, gets t 21 with the id as itemlist.
        if (TextUtils.equals(event, EventId.IF_REC_CLICK)) {
            eventPingback.put("t", "20");
            eventPingback.put("r", recommendBean.id);
            eventPingback.put("rseat", "PGC_cover");
        } else {
            eventPingback.put("t", "21");
            eventPingback.put("itemlist", recommendBean.id);
        }
        eventPingback.put("t_feed", event);
        return eventPingback;
    }

    /**
     * Here t is an event id compared with IF_REC_CLICK, not the output t: a click gives t 20 and
     * rseat 0, and anything else gives t 36 with no rseat. ce is copied as passed.
     */
    public static Map<String, String> getCminfoPingbackParams(@NonNull RelatedRecommendBean recommendBean, String ce, String t, boolean itemList) {
        Map<String, String> eventPingback = new HashMap<String, String>(20);
        eventPingback.put("block", "1400104");
        eventPingback.put("bstp", "3");
        eventPingback.put("ce", ce);
        eventPingback.put("iscache", "0");
        eventPingback.put("position", recommendBean.position + ""); //位置 asc
        eventPingback.put("r_switch", "1");
        eventPingback.put("rpage", "acn_cminfo");
        eventPingback.put("r", recommendBean.id);
        if (TextUtils.equals(t, EventId.IF_REC_CLICK)) {
            eventPingback.put("t", "20");
            eventPingback.put("rseat", "0");
        } else {
            eventPingback.put("t", "36");
        }

        // A present pingback object has its fields copied as they are, nulls included; an absent
        // one has all of its keys set to empty strings.
        RelatedRecommendBean.Pingback pingback = recommendBean.pingback;
        if (pingback != null) {
            eventPingback.put("r_originl", pingback.r_originl);
            eventPingback.put("r_source", pingback.r_source);
            eventPingback.put("reasonid", pingback.reasonid);
        } else {
            eventPingback.put("r_originl", "");
            eventPingback.put("r_source", "");
            eventPingback.put("reasonid", "");
        }

        RelatedRecommendDataBean.Pingback outPingback = recommendBean.outpingback;

        if (outPingback != null) {
            eventPingback.put("abtest", outPingback.abtest + "");
            eventPingback.put("bkt", outPingback.bkt);
            eventPingback.put("e", outPingback.e);
            eventPingback.put("ext", outPingback.ext);
            eventPingback.put("r_area", outPingback.r_area);
        } else {
            eventPingback.put("abtest", "");
            eventPingback.put("bkt", "");
            eventPingback.put("e", "");
            eventPingback.put("ext", "");
            eventPingback.put("r_area", "");
        }


        // rank repeats position, and every key from themeid on is an empty placeholder.
        eventPingback.put("rank", recommendBean.position + ""); //位置 asc
        eventPingback.put("stype", "2");
        eventPingback.put("themeid", "");
        eventPingback.put("r_fbtag", "");
        eventPingback.put("posterid", "");

        eventPingback.put("ht", "");

        eventPingback.put("aid", "");
        eventPingback.put("c1", "");
        eventPingback.put("p2", "");
        eventPingback.put("s_il", "");
        eventPingback.put("s_mode", "");
        eventPingback.put("s_page", "");
        eventPingback.put("s_qr", "");
        eventPingback.put("s_rq", "");
        eventPingback.put("s_source", "");
        eventPingback.put("s_token", "");
        return eventPingback;
    }

    /**
     * Maps the business code to a short type name: 2 gives "cm", while an unlisted code such as 0
     * or 4 falls through to "".
     */
    private static String getBusinessType(RelatedRecommendBean recommendBean) {
        switch (recommendBean.business) {
            case 1:
                return "ani";
            case 2:
                return "cm";
            case 3:
                return "nov";

        }
        return "";
    }

    /**
     * Event id strings compared against the event argument; SOURCE retention keeps the annotation
     * out of compiled classes.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EventId {
        String IF_REC_IMPRESSION = "if_rec_impression";
        String IF_REC_CLICK = "if_rec_click";
    }


}
