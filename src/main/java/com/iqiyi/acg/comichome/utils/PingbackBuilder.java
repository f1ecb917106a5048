/*
 * Builds the string map of tracking parameters for one card event from a CardPingBackBean. It
 * fills fixed keys, picks r_area and r_source by card type, and adds rseat only for click actions.
 * When stype counts as a recommendation, it replaces r_area and adds bucket fields from
 * mUPingback. The t value comes from the action, and the position key is removed when t is "22".
 * getClickTargetId picks r from the click event's parameters by event type, and locale parameters
 * are added last.
 */
package com.iqiyi.acg.comichome.utils;

import android.text.TextUtils;

import com.iqiyi.acg.comichome.model.CardPingBackBean;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.baseutils.LocaleParams;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;
import com.iqiyi.dataloader.beans.recommend.CPingback;

import java.util.HashMap;
import java.util.Map;

public class PingbackBuilder {

    /**
     * backBean must not be null, because getId is called on it first.
     */
    public static Map<String, String> buildPingbackMap(CardPingBackBean backBean) {
        Map<String, String> map = new HashMap<>(20);
        map.put("feedid", backBean.getId());
        map.put("ftype", CardPingbackUtils.getCardTypeName(backBean));
        map.put("t_feed", backBean.getEventId());
        map.put("c1", "1");
        map.put("rank", backBean.getRseat());

        // Card type "318" takes r_source from pingback or uses "". Other types fall back to
        // getSourceType when there is no pingback.
        if (TextUtils.equals(backBean.getCardType(), "318")) {
            map.put("r_area", "acn_m_france");
            map.put("r_source", backBean.getPingback() != null ? backBean.getPingback().r_source : "");
        } else {
            map.put("r_area", "acn_m_england");
            if (backBean.getPingback() != null) {
                map.put("r_source", backBean.getPingback().r_source);
            } else {
                map.put("r_source", backBean.getSourceType());
            }
        }
        if (RPageRegistry.clickType.equals(backBean.getAction())) {
            // Uses the bean's recommend rseat if present; otherwise it maps the card type through
            // getSourceArea.
            map.put("rseat", TextUtils.isEmpty(backBean.getRecommendRseat()) ? getSourceArea(backBean.getCardType()) : backBean.getRecommendRseat());
        }
        String stype = "";
        if (backBean.getPingback() != null && !TextUtils.isEmpty(backBean.getPingback().stype)) {
            stype = backBean.getPingback().stype;
        }
        map.put("stype", stype);
        // For recommended stypes, r_area set above is replaced by mUPingback's value. A missing
        // mUPingback gives "" for each of these keys.
        if (CPingback.isRecommend(stype)) {
            map.put("bkt", backBean.mUPingback != null ? backBean.mUPingback.bkt : "");
            map.put("e", backBean.mUPingback != null ? backBean.mUPingback.e : "");
            map.put("abtest", backBean.mUPingback != null ? backBean.mUPingback.abtest : "");
            map.put("r_area", backBean.mUPingback != null ? backBean.mUPingback.r_area : "");
            map.put("ext", backBean.mUPingback != null ? backBean.mUPingback.ext : "");
        }
        // This entry is overwritten by the getCardPosition put further down.
        map.put("position", backBean.getDisplayOrder());
        map.put("itemlist", backBean.getId());
        //r_fbtag:不喜欢ID
        map.put("r_fbtag", backBean.getDislikeReason());
        //req_num:请求卡片数量
        map.put("req_num", backBean.getRequestNum());
        map.put("r_direct", backBean.getRequestStatus());
        // An empty block falls back to "4000101".
        map.put("block", TextUtils.isEmpty(backBean.getBlock()) ? "4000101" : backBean.getBlock());
        // content_type is added only when business is 4.
        if (backBean.getBusiness() == 4) {
            map.put("content_type", backBean.getContentType());
        }
        //r:对应事件ID
        map.put("r", getClickTargetId(backBean.getClickEvent(), backBean.getId()));
        // Click gives "20", block gives "36", rpage gives "22", and any other action gives "".
        map.put("t", RPageRegistry.clickType.equals(backBean.getAction()) ? "20" :
                RPageRegistry.blockValue.equals(backBean.getAction()) ? "36" :
                        RPageRegistry.rpageValue.equals(backBean.getAction()) ? "22" : "");
        map.put("r_originl", backBean != null && backBean.getPingback() != null ? backBean.getPingback().r_originl : "");
        map.put("reasonid", backBean != null && backBean.getPingback() != null ? backBean.getPingback().reasonid : "");
        if (backBean.getPingback() != null) {
            // bstp is added only when pingback exists; the concatenation turns its value into a
            // string.
            map.put("bstp", "" + backBean.getPingback().getBstp());
        }
        map.put("r_switch", "1");
        map.put("iscache", "0");
        map.put("position", backBean != null ? "" + backBean.getCardPosition() : "");
        // For rpage events (t is "22") the map carries no position. For example, an rpageValue
        // action sets t to "22" and the position put just above is removed.
        if (map.containsKey("t") && "22".equals(map.get("t"))) {
            if (map.containsKey("position")) {
                map.remove("position");
            }
        }
        LocaleParams.putLocaleParams(map);
        return map;
    }

    /**
     * Maps a card type to a source area name: "305" gives "PGC_detail", and unlisted types give
     * "".
     */
    private static String getSourceArea(String cardType) {
        String sourceArea = "";
        switch (cardType) {
            case "318":
                sourceArea = "like_detail";
                break;
            case "304":
                sourceArea = "PGC_detail";
                break;
            case "305":
                sourceArea = "PGC_detail";
                break;
            case "316":
                sourceArea = "UGC_album";
                break;
            case "314":
            case "306":
                sourceArea = "UGC_detail";
                break;
            case "307":
                sourceArea = "PGC_detail";
                break;
            default:
                break;
        }
        return sourceArea;
    }

    /**
     * Returns defaultId when the event or its params are null, or when the event type is not in
     * the switch. Returns "" when eventType does not parse as an integer. For example, eventType
     * "102" returns eventParam.comicId.
     */
    public static String getClickTargetId(ClickEventBean clickEventBean, String defaultId) {
        String resultId = defaultId;
        if (clickEventBean == null || clickEventBean.eventParam == null) {
            return resultId;
        }
        int eventType = 0;

        try {
            eventType = Integer.valueOf(clickEventBean.eventType);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        switch (eventType) {
            case 101:
                // Prefers albumId and falls back to animeId when albumId is empty.
                resultId = TextUtils.isEmpty(clickEventBean.eventParam.albumId) ? clickEventBean.eventParam.animeId : clickEventBean.eventParam.albumId;
                break;
            case 507:
            case 806:
                resultId = clickEventBean.eventParam.feedId;
                break;
            case 102:
            case 104:
            case 106:
                resultId = clickEventBean.eventParam.comicId;
                break;
            case 103:
            case 105:
            case 107:
                resultId = clickEventBean.eventParam.bookId;
                break;
            case 301:
                resultId = clickEventBean.eventParam.url;
                break;
            default:
                break;
        }

        return resultId;
    }
}
