/*
 * Builds the flat string map of pingback parameters for one related-recommendation item in the
 * reader, with a click event and any other event filling different keys.
 */
package com.iqiyi.acg.comic;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.dataloader.beans.RelatedRecommendBean;
import com.iqiyi.dataloader.beans.recommend.Cpack;
import com.iqiyi.dataloader.beans.recommend.Upack;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public class CReaderBabelPingbackUtils {

    /**
     * Null cpack or upack yields "" for e and bkt. ftype and content_type share one value, as do
     * rank and position. For a click on item "42" the map gets t=20, r=42 and rseat=PGC_cover; any
     * other event id, impression included, gets t=21 and itemlist=42.
     */
    public static Map<String, String> buildPingbackParams(@NonNull RelatedRecommendBean bean, String eventId) {
        Map<String, String> params = new HashMap<>(20);
        Cpack cpack = bean.cpack;
        params.put("e", cpack != null ? cpack.rand : "");
        params.put("feedid", bean.id);
        params.put("t_feed", eventId);
        params.put("ftype", getBusinessType(bean));
        params.put("content_type", getBusinessType(bean));
        params.put("c1", "1");
        params.put("rank", bean.position + "");
        params.put("position", bean.position + "");
        if (TextUtils.equals(eventId, EventId.RD_REC_CLICK)) {
            params.put("t", "20");
            params.put("r", bean.id);
            params.put("rseat", "PGC_cover");
        } else {
            params.put("t", "21");
            params.put("itemlist", bean.id);
        }

        params.put("r_area", "acn_m_america");
        params.put("stype", "2");
        Upack upack = bean.upack;
        params.put("bkt", upack != null ? upack.abId : "");
        params.put("ce", eventId);
        params.put("block", "500113");
        params.put("rpage", RPageRegistry.readerMg);
        return params;
    }

    /**
     * Source-retention annotation used only as a holder for the event id strings; nothing checks
     * callers' values against it.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EventId {
        String RD_REC_CLICK = "rd_rec_click";
        String RD_REC_IMPRESSION = "rd_rec_impression";
    }

    /**
     * Business 1, 2 and 3 map to "ani", "cm" and "nov"; any other value yields "".
     */
    private static String getBusinessType(RelatedRecommendBean bean) {
        String result = "";
        switch (bean.business) {
            case 1:
                result = "ani";
                break;
            case 2:
                result = "cm";
                break;
            case 3:
                result = "nov";
                break;
        }
        return result;
    }
}
