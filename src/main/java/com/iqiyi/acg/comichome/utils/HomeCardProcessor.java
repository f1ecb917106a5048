/*
 * Prepares a home-tab CHCardBean for display. buildBanner runs the special cards and then the page
 * body through prepareCards, which drops cards with no items or too few items for their layout
 * type, stamps each block with request, tab, position, theme and pingback data, and records the
 * card's item ids on its first block; the special-card items are merged into one banner card.
 * insertAdPlaceholder may then add a placeholder block to that banner, and removeBlockedCards and
 * removeStickyItems prune cards or items. Two static fields, the blocked id set and a cached
 * answer on whether focus ads are allowed, are shared by all callers.
 */
package com.iqiyi.acg.comichome.utils;

import android.text.TextUtils;

import com.iqiyi.acg.comichome.HomeDataSource;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.commonwidget.home.model.CHCardBean;
import com.iqiyi.commonwidget.home.model.HomeOperationBean;
import com.iqiyi.dataloader.beans.recommend.UPingback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 首页数据加工处理
 */
public class HomeCardProcessor {
    /**
     * Ids of blocks whose whole card is removed by removeBlockedCards; static, so the set applies
     * across all calls.
     */
    private static HashSet<String> blockedIds = new HashSet<>();
    /**
     * Stays null until the ad module has given an answer; see isAdAllowed.
     */
    private static Boolean adAllowed = null;
    /**
     * 处理轮播图
     */
    public static void buildBanner(CHCardBean cardBean, int requestNum, int tabIndex, HomeDataSource homeDataSource) {
        if(cardBean == null) {
            return;
        }

        // Banner cards get position offset 0 and no page pingback; their items are flattened into
        // the single banner card built below.
        List<CHCardBean.PageBodyBean> bannerList = prepareCards(cardBean.specialCard, requestNum, tabIndex, 0, null, homeDataSource);
        if (!CollectionUtils.isEmpty(bannerList)) {
            cardBean.mBannerBean = new CHCardBean.PageBodyBean();
            cardBean.mBannerBean.cardBody = new CHCardBean.PageBodyBean.CardBodyBean();
            // bodyType "2_2" parses to type 2, matching the type set on the next line.
            cardBean.mBannerBean.cardBody.bodyType = "2_2";
            cardBean.mBannerBean.cardBody.type = 2;
            cardBean.mBannerBean.cardBody.bodyData = new ArrayList<>();
            for(int i = 0, size = bannerList.size(); i < size; i++) {
                CHCardBean.PageBodyBean pageBodyBean = bannerList.get(i);
                if(pageBodyBean != null && pageBodyBean.cardBody != null && pageBodyBean.cardBody.bodyData != null) {
                    cardBean.mBannerBean.cardBody.bodyData.addAll(pageBodyBean.cardBody.bodyData);
                }
            }
        }

        // When a banner exists, page card positions start at 1 so the banner holds position 0;
        // e.g. the first page card gets cardPosition 1. Page cards carry the page pingback.
        cardBean.pageBody = prepareCards(cardBean.pageBody, requestNum, tabIndex, cardBean.mBannerBean == null ? 0 : 1, cardBean.pingback, homeDataSource);
    }

    private static CHCardBean.PageBodyBean checkBodyDataCount(CHCardBean.PageBodyBean bean) {
        // A card with no items is dropped by returning null.
        if(CollectionUtils.isEmpty(bean.cardBody.bodyData)) {
            return null;
        }
        // Also stores the parsed type in cardBody.type, which removeBlockedCards later reads to
        // spare type 318. Each listed type demands a minimum item count, e.g. bodyType "1_313"
        // parses to 313 and a card with one item is dropped; unlisted types are kept with any
        // non-empty item list.
        bean.cardBody.type = parseTrailingInt(bean.cardBody.bodyType);
        switch (bean.cardBody.type) {
            case 100:
            case 103:
            case 104:
            case 105:
            case 108:
            case 109:
            case 304:
            case 305:
            case 306:
            case 307:
            case 314:
            case 316:
                if(bean.cardBody.bodyData.size() < 1) {
                    return null;
                }
                break;

            case 313:
                if(bean.cardBody.bodyData.size() < 2) {
                    return null;
                }
                break;

            case 114:
            case 115:
            case 116:
            case 201:
            case 311:
            case 315:
            case 317:
            case 318:
                if(bean.cardBody.bodyData.size() < 3) {
                    return null;
                }
                break;

            case 101:
            case 111:
            case 117:
            case 118:
            case 205:
                if(bean.cardBody.bodyData.size() < 4) {
                    return null;
                }
                break;

            case 206:
            case 312:
                if(bean.cardBody.bodyData.size() < 5) {
                    return null;
                }
                break;

            case 102:
            case 112:
                if(bean.cardBody.bodyData.size() < 6) {
                    return null;
                }
                break;

            default:
                break;
        }
        return bean;
    }



    /**
     *
     * 拦截指定card
     * @param pageBodyBeans
     */
    public static void filterBlockedCards(List<CHCardBean.PageBodyBean> pageBodyBeans) {
        if(!CollectionUtils.isEmpty(pageBodyBeans)) {
            CHCardBean.PageBodyBean stickyPageBody = pageBodyBeans.get(0);
        }
        removeBlockedCards(pageBodyBeans);
    }

    /**
     * 按blocked id删除卡片
     * @param pageBodyBeans
     */
    public static void removeBlockedCards(List<CHCardBean.PageBodyBean> pageBodyBeans) {
        // The list must be non-null and support removal through its iterator. Cards with a null
        // entry or body are removed; a card of type 318 is never removed by id; any other card is
        // removed when one of its blocks has an id in blockedIds.
        Iterator<CHCardBean.PageBodyBean> pit = pageBodyBeans.iterator();
        CHCardBean.PageBodyBean pageBodyBean;
        while (pit.hasNext()) {
            pageBodyBean = pit.next();
            if(pageBodyBean != null && pageBodyBean.cardBody != null) {
                if(pageBodyBean.cardBody.type == 318) {
                    continue;//318类型卡片不参与过滤
                }
                for(CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean bodyDataBean : pageBodyBean.cardBody.bodyData) {
                    if(bodyDataBean != null && bodyDataBean.blockData != null) {
                        if(blockedIds.contains(bodyDataBean.blockData.id)) {
                            pit.remove();
                        }
                    }
                }
            } else {
                pit.remove();
            }
        }
    }

    private static boolean isAdAllowed() {
        // The ad module is queried through March only while no answer is cached; a non-null answer
        // is kept for the life of the process, while a null answer counts as allowed and is asked
        // for again next time.
        if(adAllowed == null) {
            adAllowed = (Boolean) March.newRequest("ACG_AD", AppGlobals.appContext, "ACTION_HOME_FOCUS_AD_ALLOWED")
                    .build().executeAndGet();
        }
        return adAllowed == null || adAllowed;
    }

    /**
     * 插入广告占位符
     */
    public static void insertAdPlaceholder(CHCardBean cardBean, boolean isFirstRequest, int focusAdPosition, int malePreferenceType) {
        // A placeholder is considered only on a tab's first request, when the card shows a banner
        // and ads are allowed.
        if(isFirstRequest && cardBean != null && cardBean.showBanner && isAdAllowed()) {
            // focusAdPosition counts from 1; it is turned into a 0-based list index.
            int position = focusAdPosition - 1;

            // With preference type 2 an empty banner is created when missing, so the placeholder
            // can still be inserted, at index 0.
            if(malePreferenceType == 2) {
                if(cardBean.mBannerBean == null) {
                    cardBean.mBannerBean = new CHCardBean.PageBodyBean();
                }
                if(cardBean.mBannerBean.cardBody == null) {
                    cardBean.mBannerBean.cardBody = new CHCardBean.PageBodyBean.CardBodyBean();
                    cardBean.mBannerBean.cardBody.type = 2;
                }
                if(CollectionUtils.isEmpty(cardBean.mBannerBean.cardBody.bodyData)) {
                    cardBean.mBannerBean.cardBody.bodyData = new ArrayList<>();
                }
            }

            if (cardBean.mBannerBean != null
                    && cardBean.mBannerBean.cardBody != null
                    && cardBean.mBannerBean.cardBody.bodyData != null) {
                // A banner with exactly one item gets no placeholder. Otherwise an in-range
                // position is used, else index 1 when the banner has more than one item, else 0.
                // Example: focusAdPosition 3 with 5 items inserts at index 2; focusAdPosition 0
                // with 4 items gives -1, out of range, so index 1; focusAdPosition 9 with 0 items
                // inserts at 0.
                if(cardBean.mBannerBean.cardBody.bodyData.size() != 1) {
                    position = position >= 0 && position <= cardBean.mBannerBean.cardBody.bodyData.size()
                            ? position : (cardBean.mBannerBean.cardBody.bodyData.size() > 1
                            ? 1 : cardBean.mBannerBean.cardBody.bodyData.size());

                    CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean bodyDataBean = new CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean();
                    CHCardBean.PageBodyBean.BlockDataBean blockDataBean = new CHCardBean.PageBodyBean.BlockDataBean();
                    // cardType 950 marks this block as the ad placeholder; it carries no other
                    // data.
                    blockDataBean.cardType = 950;
                    bodyDataBean.blockData = blockDataBean;
                    cardBean.mBannerBean.cardBody.bodyData.add(position, bodyDataBean);
                }
            }
        }
    }

    private static List<CHCardBean.PageBodyBean> prepareCards(List<CHCardBean.PageBodyBean> dataSource, int requestNum, int tabIndex
            , int position, UPingback pingback, HomeDataSource homeDataSource) {
        // Null or empty input is returned as it is, not replaced by a new list.
        if(CollectionUtils.isEmpty(dataSource)) {
            return dataSource;
        }

        List<CHCardBean.PageBodyBean> pageBodyBeans = new ArrayList<>();
        CHCardBean.PageBodyBean pageBodyBean;
        // cardPosition is the card's index in the source list plus the offset, so dropped cards
        // still use up a position: offset 1 and source index 2 give cardPosition 3 even when index
        // 1 was dropped. Source entries must be non-null.
        for(int i = 0, size = dataSource.size(); i < size; i++) {
            pageBodyBean = dataSource.get(i);
            if(pageBodyBean.cardBody == null
                    || CollectionUtils.isEmpty(pageBodyBean.cardBody.bodyData)) {
                continue;
            }
            pageBodyBean = checkBodyDataCount(pageBodyBean);
            if(pageBodyBean == null) {
                continue;
            }
            fillBlockData(pageBodyBean, requestNum, tabIndex, i + position, pingback, homeDataSource);
            // fillBlockData may remove null items and leave the card empty, so the count is
            // checked again; joinItemList needs at least one item.
            if(CollectionUtils.isEmpty(pageBodyBean.cardBody.bodyData)) {
                continue;
            }
            joinItemList(pageBodyBean);
            pageBodyBeans.add(pageBodyBean);
        }

        return pageBodyBeans;
    }

    /**
     * 为card中的每个block填充这些值
     */
    private static void fillBlockData(CHCardBean.PageBodyBean pageBodyBean, int requestNum, int tabIndex, int position, UPingback pingBackBean, HomeDataSource homeDataSource) {
        // Precondition: tabIndex must be a valid index into the tab list from homeDataSource or,
        // when that is null, from HomeOperationManager.
        CHCardBean.PageBodyBean.BlockDataBean blockDataBean;
        Iterator<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> bit =
                pageBodyBean.cardBody.bodyData.iterator();
        int i = -1;
        while (bit.hasNext()) {
            CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean bodyDataBean = bit.next();
            // The index advances before null items are removed, so removed entries still count;
            // for items [null, A], A gets itemPosition 1.
            i ++;
            if(bodyDataBean == null || bodyDataBean.blockData == null) {
                bit.remove();
                continue;
            }
            blockDataBean = bodyDataBean.blockData;
            // A block with an operation tag loses its icon.
            if (!TextUtils.isEmpty(blockDataBean.operationTag)) {
                blockDataBean.icon = null;
            }
            blockDataBean.requestNum = String.valueOf(requestNum);
            blockDataBean.tabIndex = tabIndex;
            blockDataBean.itemPosition = i;
            blockDataBean.cardPosition = position;
            // Every block of a card gets the same cardType, parsed from the card's bodyType.
            int cardType=parseTrailingInt(pageBodyBean.cardBody.bodyType);
            blockDataBean.cardType =cardType;

            // The card name comes from the title of the first header block.
            if(pageBodyBean.cardHead!=null && !CollectionUtils.isEmpty(pageBodyBean.cardHead.headDatas)
                    && pageBodyBean.cardHead.headDatas.get(0).blockData!=null){
                blockDataBean.cardName = pageBodyBean.cardHead.headDatas.get(0).blockData.title;
            }

            if(pageBodyBean.cardBody.bodyInfo!=null){
                blockDataBean.cardContentType = pageBodyBean.cardBody.bodyInfo.contentType;
                blockDataBean.cardId = pageBodyBean.cardBody.bodyInfo.cardId;
            }
            List<HomeOperationBean.TabItem> tabItems;
            if(homeDataSource!=null){
                tabItems=homeDataSource.getTabItems();
            }else{
                tabItems=HomeOperationManager.getInstance().getTabItemList();
            }
            if(tabItems.get(tabIndex).attribute!=null){
                blockDataBean.themeCardAttributeBean=tabItems.get(tabIndex).attribute;
            }else {
                // A fresh empty attribute bean is used when the tab has none, so blocks never keep
                // a null theme.
                blockDataBean.themeCardAttributeBean=new HomeOperationBean.TabItem.AttributeBean();
            }
            // Type 318 cards carry their own pingback; all others use the one passed in, which is
            // null for banner cards.
            if(cardType== 318){
                blockDataBean.uPingBack=pageBodyBean.pingback;
            }else {
                blockDataBean.uPingBack=pingBackBean;
            }
        }
        // The first header block also receives the tab's theme attributes, so header and items
        // share one theme.
        if(pageBodyBean.cardHead!=null && !CollectionUtils.isEmpty(pageBodyBean.cardHead.headDatas)
                && pageBodyBean.cardHead.headDatas.get(0).blockData!=null){
            List<HomeOperationBean.TabItem> tabItems;
            if(homeDataSource!=null){
                tabItems=homeDataSource.getTabItems();
            }else{
                tabItems=HomeOperationManager.getInstance().getTabItemList();
            }
            if(tabItems.get(tabIndex).attribute!=null){
                pageBodyBean.cardHead.headDatas.get(0).blockData.themeCardAttributeBean=tabItems.get(tabIndex).attribute;
            }else {
                pageBodyBean.cardHead.headDatas.get(0).blockData.themeCardAttributeBean=new HomeOperationBean.TabItem.AttributeBean();
            }
        }
    }

    /**
     * 把当前卡片中各block的id记录到第一个block的itemlist
     */
    private static void joinItemList(CHCardBean.PageBodyBean pageBodyBean) {
        Iterator<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> bit =
                pageBodyBean.cardBody.bodyData.iterator();
        // Every block's id, the first block's own included, is appended comma-separated to the
        // first block's itemlist; e.g. ids a, b, c give "a,b,c", and text already in itemlist
        // stays in front. Items must be non-null, which fillBlockData ensures.
        CHCardBean.PageBodyBean.BlockDataBean blockDataBean = pageBodyBean.cardBody.bodyData.get(0).blockData;
        while (bit.hasNext()) {
            if(TextUtils.isEmpty(blockDataBean.itemlist)) {
                blockDataBean.itemlist = bit.next().blockData.id;
            } else {
                blockDataBean.itemlist += "," + bit.next().blockData.id;
            }
        }
    }

    public static int parseTrailingInt(String originStr) {
        // Takes the text after the last underscore, or the whole string when there is none:
        // "2_318" gives 318, "105" gives 105, and "x_abc" gives 0 after the parse failure is
        // caught.
        String tail = originStr.substring(originStr.lastIndexOf("_") + 1);
        try {
            return Integer.parseInt(tail);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 0;
    }
    /**
     * 删除第一张卡片中为空或置顶(sticky)的block
     */
    public static void removeStickyItems(CHCardBean cardBean) {
        // Only the first card is pruned: null items, items without blockData and sticky items are
        // removed, and the card itself stays even if emptied.
        if(cardBean != null && !CollectionUtils.isEmpty(cardBean.pageBody)
                && cardBean.pageBody.get(0)!=null && cardBean.pageBody.get(0).cardBody!=null
                && !CollectionUtils.isEmpty(cardBean.pageBody.get(0).cardBody.bodyData)) {
            Iterator<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> iterator
                    = cardBean.pageBody.get(0).cardBody.bodyData.iterator();
            while (iterator.hasNext()) {
                CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean bodyDataBean = iterator.next();
                if(bodyDataBean == null || bodyDataBean.blockData == null || bodyDataBean.blockData.sticky) {
                    iterator.remove();
                }
            }
        }
    }

    public static void clearPageBody(List<CHCardBean.PageBodyBean> pageBodyBeans) {
    }
}
