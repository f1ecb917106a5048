/*
 * Builds the string fields of card click and exposure pingbacks. Three parsers read
 * ClickEventBean.eventType as a decimal integer and map it through a switch, giving an empty
 * string when the event is null, its type is empty or the type is not a number. getCardTypeName
 * maps a card's business code the same way. toCardResultBean gathers that name and the card's own
 * getters into one CardResultBean, and uses the comment interact type only when the card carries
 * none. setRequestStatus separately writes one exposure flag into every block of a page.
 */
package com.iqiyi.acg.comichome.utils;

import android.text.TextUtils;

import com.iqiyi.acg.comichome.model.CardPingBackBean;
import com.iqiyi.acg.comichome.model.CardResultBean;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;
import com.iqiyi.commonwidget.home.model.CHCardBean;

/**
 * 卡片点击的pingback
 */
public class CardPingbackUtils {
    public static String getClickEventType(ClickEventBean clickEventBean) {
        int type;
        if(clickEventBean == null || TextUtils.isEmpty(clickEventBean.eventType)) {
            return "";
        }
        // Integer.valueOf throws NumberFormatException for text such as "abc", which is caught so
        // the method returns "" instead of failing; leading zeros still parse, so "0102" maps like
        // 102.
        try {
            type = Integer.valueOf(clickEventBean.eventType);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        switch (type) {
            case 102:
            case 104:
            case 106:
                return "cm";
            case 103:
            case 105:
            case 107:
                return "nov";
            case 101:
                return "ani";
            case 301:
                return "url";
            case 507:
            case 802:
            case 807:
            case 808:
                return "ugc_gra";
            case 806:
            case 809:
            case 810:
                return "ugc_video";
            case 803:
                return "ugc_album";
            // Unlisted numeric types are reported as their decimal value, e.g. eventType "999"
            // gives "999"; only non-numeric input gives "".
            default:
                return type+"";
        }
    }

    public static String getClickEventDetailType(ClickEventBean clickEventBean) {
        int type;
        if(clickEventBean == null || TextUtils.isEmpty(clickEventBean.eventType)) {
            return "";
        }
        try {
            type = Integer.valueOf(clickEventBean.eventType);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        // Unlike getClickEventType, unlisted types give "" here; 807 gives "ugc_gra" from both
        // methods, while 806 is "ugc_video" as a type but "ugc_gra_detail" as a detail type.
        switch (type) {
            case 507:
            case 806:
            case 808:
            case 809:
                return "ugc_gra_detail";
            case 810:
                return "ugc_video_detail";
            case 807:
                return "ugc_gra";
            case 802:
                return "topic";
            default:
                return "";
        }
    }

    /**
     * 根据点击事件类型生成互动类别
     */
    private static String getCommentInteractType(ClickEventBean clickEventBean) {
        int type;
        if(clickEventBean == null || TextUtils.isEmpty(clickEventBean.eventType)) {
            return "";
        }
        try {
            type = Integer.valueOf(clickEventBean.eventType);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        // Only type 808 counts as a comment interaction; toCardResultBean uses this as the
        // fallback interact type.
        switch (type) {
            case 808:
                return "cmt";
            default:
                return "";
        }

    }

    /**
     * 卡片业务类型
     */
    public static String getCardTypeName(CardPingBackBean data){
        String cardType = "";
        // data must be non-null. Business 5 is split by community type: 8 gives "ugc_video", any
        // other value gives "ugc_gra"; codes outside 1 to 5 give "".
        switch (data.getBusiness()){
            case 1:
                cardType = "ani";
                break;
            case 2:
                cardType = "cm";
                break;
            case 3:
                cardType = "nov";
                break;
            case 5:
                if(data.getCommunityType() == 8) {
                    cardType = "ugc_video";
                } else {
                    cardType = "ugc_gra";
                }
                break;
            case 4:
                cardType = "special";
                break;
            default:
                cardType = "";
        }
        return cardType;
    }
    /**
     * 根据卡片信息提取卡片pingback信息
     */
    public static CardResultBean toCardResultBean(CardPingBackBean data){
        CardResultBean cardResultBean = new CardResultBean();
        cardResultBean.card_type=CardPingbackUtils.getCardTypeName(data);
        cardResultBean.enter_type=data.getEnterType();
        cardResultBean.item_id=data.getId();
        cardResultBean.r_pos=data.getDisplayOrder();
        cardResultBean.r_source=data.getSourceType();
        // The show time is stored as its decimal string form.
        cardResultBean.ctime=data.getCardShowTime()+"";
        cardResultBean.cpack=data.getPingback();
        cardResultBean.content_type = data.getContentType();
        cardResultBean.page_id = data.getPageIndex();
        // A non-empty interact type from the card is kept; otherwise it is derived from the card's
        // click event, which gives "" unless that event's type is 808.
        cardResultBean.interact_type = TextUtils.isEmpty(data.getInteractType()) ? CardPingbackUtils.getCommentInteractType(data.getClickEvent()) : data.getInteractType();
        return cardResultBean;
    }

    /**
     * 设置卡片曝光状态
     */
    public static void setRequestStatus(CHCardBean chCardBean, String isShow){
        // chCardBean and its pageBody list must be non-null; null pages and cards without items
        // are skipped, but each item in bodyData is dereferenced, and every block present receives
        // the same isShow value.
        for(CHCardBean.PageBodyBean pageBodyBean : chCardBean.pageBody){
            if(pageBodyBean != null && pageBodyBean.cardBody != null && !CollectionUtils.isEmpty(pageBodyBean.cardBody.bodyData)){
                for(CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean bodyDataBean:pageBodyBean.cardBody.bodyData){
                    if(bodyDataBean.blockData!=null){
                        bodyDataBean.blockData.requestStatus=isShow;
                    }
                }
            }
        }
    }
}
