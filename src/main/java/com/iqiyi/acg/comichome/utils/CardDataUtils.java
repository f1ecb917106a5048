/*
 * Small helpers that turn home-card and history data into display values: a comma-separated string
 * is trimmed to its first items or split into ids, a click event is picked from a list by its
 * position key, a history record is copied into a card item, and a numeric type is mapped to a
 * label. The methods share no state and can be called in any order.
 */
package com.iqiyi.acg.comichome.utils;

import android.text.TextUtils;

import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;
import com.iqiyi.commonwidget.home.model.CHCardBean;

import java.util.List;

public class CardDataUtils {

    /**
     * 将字符串按分隔符,拆开并取其中前count个数据
     */
    public static String joinFirstItems(String commaList, int count){
        // Null or empty input and a zero count both give ""; a negative count also gives ""
        // because the loop bound becomes negative. Example: "a,b,c" with count 2 gives "a b", the
        // trailing space being removed after the loop.
        if(TextUtils.isEmpty(commaList)){
            return "";
        }
        if(count == 0){
            return "";
        }
        // split(",") drops trailing empty items, so "a,b," counts as two items.
        String[] items = commaList.split(",");
        StringBuilder strings = new StringBuilder();
        count = Math.min(items.length, count);
        for(int i=0;i<count;i++){
            strings.append(items[i]).append(" ");
        }
        if(strings.length() > 0){
            strings.deleteCharAt(strings.length()-1);
        }
        return strings.toString();
    }

    public static String[] splitIds(String ids) {
        // Returns null, not an empty array, for null or empty input, so callers must check for
        // null.
        if(TextUtils.isEmpty(ids)){
            return null;
        }
        return ids.split(",");
    }

    /**
     * 查找eventPos对应的clickEvent
     */
    public static ClickEventBean findClickEventByPos(List<ClickEventBean> clickEvents, String eventPos){
        if(CollectionUtils.isEmpty(clickEvents)){
            return null;
        }
        // The first event whose eventPos matches wins; TextUtils.equals treats two nulls as equal,
        // so a null eventPos matches an event with a null position.
        for(ClickEventBean clickEventBean : clickEvents){
            if(TextUtils.equals(clickEventBean.eventPos, eventPos)){
                return clickEventBean;
            }
        }
        return null;
    }

    public static CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean historyToBodyData(AcgHistoryItemData bean){
        // bean must be non-null; only the block data is filled, and the new item carries no header
        // or card-level fields.
        CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean recentReadItem = new CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean();
        CHCardBean.PageBodyBean.BlockDataBean blockData = new CHCardBean.PageBodyBean.BlockDataBean();
        recentReadItem.blockData = blockData;
        blockData.coverUrl = bean.coverUrl;
        blockData.title = bean.title;
        blockData.comicId = bean.comicId;
        blockData.finishState = bean.finishState;
        blockData.episodesTotalCount = bean.episodesTotalCount;
        blockData.latestChapterTitle = bean.latestChapterTitle;
        blockData.readImageIndex=bean.readImageIndex;
        blockData.videoVertical=bean.video_vertical;
        blockData.type=bean.type;
        return recentReadItem;
    }

    public static String getTypeLabel(int type) {
        // 1 and 2 map to Chinese labels for animation and comic; any other type gives an empty
        // string.
        switch (type) {
            case 1:
                return "动画";
            case 2:
                return "漫画";
            default:
                return "";
        }
    }

}
