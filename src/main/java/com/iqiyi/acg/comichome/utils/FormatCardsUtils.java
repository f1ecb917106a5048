/*
 * Filters and reshapes home-page card data before it is shown. formatComicCards walks the parsed
 * page bodies and can stamp each item with the request count. It then passes each card to
 * formatComicCardByType, which takes a numeric type from the body type suffix and drops cards with
 * too few items or an unknown type. Grid cards with a footer are cut to whole rows. Two synthetic
 * cards, history (type 998) and refresh (type 999), are built here. The history card is filled
 * from the static sComicHistoryOperationBean, which must be set before addHistoryCard runs, or the
 * card gets no block data.
 */
package com.iqiyi.acg.comichome.utils;

import com.iqiyi.acg.biz.cartoon.database.bean.ComicHistoryOperationDBean;
import com.iqiyi.acg.comichome.model.CHCardBean;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FormatCardsUtils {

    /**
     * Returns a new list, but the kept PageBodyBean objects are the input objects, changed in
     * place. Changes made by formatComicCardByType therefore also show in the source bean. The
     * parameter's name hides the class name inside this method.
     */
    public static List<CHCardBean.PageBodyBean> formatComicCards(CHCardBean CHCardBean, boolean showRequestLabel, int requestCount) {

        List<CHCardBean.PageBodyBean> pageBodyList = new ArrayList<>();
        // A null or empty page body gives an empty list, never null.
        if (CollectionUtils.isNullOrEmpty(CHCardBean.pageBody)) {
            return pageBodyList;
        }
        for (CHCardBean.PageBodyBean data : CHCardBean.pageBody) {
            // Cards with no body or no items are skipped here, so formatComicCardByType can rely
            // on cardBody being non-null.
            if (data.cardBody == null || CollectionUtils.isNullOrEmpty(data.cardBody.bodyData)) {
                continue;
            }

            // 设置是第几次请求生成
            if (showRequestLabel) {
                for (CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean bodyData : data.cardBody.bodyData) {
                    if (bodyData == null || bodyData.blockData == null) {
                        continue;
                    }
                        // requestNum is stored as text, so a requestCount of 3 becomes "3".
                        bodyData.blockData.requestNum = String.valueOf(requestCount);
                }
            }
            // A null result means the card was rejected.
            CHCardBean.PageBodyBean comicCardData = formatComicCardByType(data);
            if (comicCardData != null) {
                pageBodyList.add(comicCardData);
            }

        }
        return pageBodyList;
    }

    /**
     * Returns the same bean when it is kept, or null when it is rejected. The type field is
     * written before the checks, so a rejected card still carries its computed type.
     */
    private static CHCardBean.PageBodyBean formatComicCardByType(CHCardBean.PageBodyBean chCardBean) {
        if (CollectionUtils.isNullOrEmpty(chCardBean.cardBody.bodyData)) {
            return null;
        }
        chCardBean.cardBody.type = getItemViewType(chCardBean.cardBody.bodyType);
        // Each case sets a minimum item count for its layout. Types 998 and 999 have no minimum.
        // Any other type is dropped, including 0 from a suffix that is not a number.
        switch (chCardBean.cardBody.type) {
            case 106:
            case 201:
            case 311:
                if (chCardBean.cardBody.bodyData.size() < 3) {
                    return null;
                }
                break;

            case 111:
            case 112:
            case 205:
                // Row width is 6 items for type 112 and 4 for types 111 and 205. It is both the
                // minimum count and the unit used for cutting.
                int gridMinNum = 6;
                if (chCardBean.cardBody.type != 112) {
                    gridMinNum = 4;
                }
                if (chCardBean.cardBody.bodyData.size() < gridMinNum) {
                    return null;
                }
                CHCardBean.PageBodyBean.CardBottomBean cardBottom = chCardBean.cardBottom;
                // Footer handling applies only when the bottom's type suffix is 902 and the bottom
                // carries block data.
                if (cardBottom != null && getItemViewType(cardBottom.bottomType) == 902) {
                    CHCardBean.PageBodyBean.CardBottomBean.BottomDataBean bottomDataBean = cardBottom.bottomData;
                    if (bottomDataBean != null && bottomDataBean.blockData != null) {
                        CHCardBean.PageBodyBean.BlockDataBean blockDataBean = bottomDataBean.blockData;
                        int itemCount = gridMinNum;
                        int size = chCardBean.cardBody.bodyData.size();
                        // footShowType records how the item count relates to the row width. With
                        // width 4, 4 items give 0, 5 to 7 items give 1, and 8 or more give 2 after
                        // cutting.
                        if (size == itemCount) {
                            blockDataBean.footShowType = 0;
                        } else if (size < itemCount * 2) {
                            blockDataBean.footShowType = 1;
                        } else {
                            // keep only whole rows of items
                            int remainder = size % itemCount;
                            // For example, 10 items with width 4 leave a remainder of 2, so the
                            // list is cut to 8.
                            int cutPosition = size - remainder;
                            int cutSize = cutPosition;
                            // subList returns a view backed by the original list, not a copy.
                            chCardBean.cardBody.bodyData = chCardBean.cardBody.bodyData.subList(0, cutSize);
                            blockDataBean.footShowType = 2;
                        }
                    }
                }
                break;

            case 206:
            case 312:
                if (chCardBean.cardBody.bodyData.size() < 5) {
                    return null;
                }
                break;

            case 100:
            case 103:
            case 104:
            case 301:
            case 302:
            case 304:
            case 305:
            case 306:
            case 307:
            case 308:
            case 314:
                if (chCardBean.cardBody.bodyData.size() < 1) {
                    return null;
                }
                break;

            case 101:
                if (chCardBean.cardBody.bodyData.size() < 4) {
                    return null;
                }
                break;

            case 102:
                if (chCardBean.cardBody.bodyData.size() < 6) {
                    return null;
                }
                break;

            case 303:
            case 313:
                if (chCardBean.cardBody.bodyData.size() < 2) {
                    return null;
                }
                break;

            case 998:
            case 999:
                break;
            default:
                return null;
        }
        return chCardBean;
    }

    /**
     * Parses the number after the last underscore, so "2_998" gives 998. With no underscore the
     * whole string is parsed. A suffix that is not a number logs the exception and gives 0.
     */
    public static int getItemViewType(String bodyType) {
        int type = 0;
        String typeSuffix = bodyType.substring(bodyType.lastIndexOf("_") + 1);
        try {
            type = Integer.parseInt(typeSuffix);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return type;
    }

    /**
     * Filters the first card's items in place. Only non-null items whose blockData exists and is
     * not sticky are kept; null items, items without block data, and sticky items are removed.
     * get(0) requires pageBody to hold at least one card.
     */
    public static void removeStickyCard(CHCardBean CHCardBean) {
        if (CHCardBean.pageBody.get(0).cardBody == null || CollectionUtils.isNullOrEmpty(CHCardBean.pageBody.get(0).cardBody.bodyData)) {
            return;
        }
        // Removing through the iterator lets the list change during the walk without a
        // ConcurrentModificationException.
        Iterator<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> iterator = CHCardBean.pageBody.get(0).cardBody.bodyData.iterator();

        while (iterator.hasNext()) {
            CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean bodyDataBean = iterator.next();
            if (bodyDataBean != null && bodyDataBean.blockData != null && !bodyDataBean.blockData.sticky) {
                continue;
            }
            iterator.remove();
        }
    }

    /**
     * Reading-history record used to fill the history card. When it is null, handleHistoryCardData
     * clears the card's block data so the default view shows.
     */
    public static ComicHistoryOperationDBean sComicHistoryOperationBean;

    /**
     * Index where addHistoryCard last put the history card: 0, or 1 when it went after a sticky
     * first card.
     */
    public static int sHistoryPosition = 0;

    /**
     * Builds a one-item card of type 998 and inserts it at sHistoryPosition. cardList.get(0) is
     * read, so the list must not be empty.
     */
    public static void addHistoryCard(List<CHCardBean.PageBodyBean> cardList) {
        CHCardBean.PageBodyBean pageBodyBean = new CHCardBean.PageBodyBean();
        CHCardBean.PageBodyBean.CardBodyBean cardBodyBean = new CHCardBean.PageBodyBean.CardBodyBean();
        List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> list = new ArrayList<>();
        CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean bodyDataBean = new CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean();
        list.add(bodyDataBean);
        cardBodyBean.bodyData = list;
        cardBodyBean.bodyType = "2_998";
        cardBodyBean.type = 998;
        pageBodyBean.cardBody = cardBodyBean;
        // The history card goes below a leading sticky card only when the flag from ABTestManager
        // is on. Otherwise it goes first.
        if (ABTestManager.getInstance().getHistoryCardMode() && isStickCard(cardList.get(0))) {
            sHistoryPosition = 1;
        } else {
            sHistoryPosition = 0;
        }
        // The card is filled before it is inserted, so it enters the list with its data already
        // set.
        handleHistoryCardData(pageBodyBean);
        cardList.add(sHistoryPosition, pageBodyBean);
    }

    /**
     * True when the card's first item has sticky block data. Only the first item is checked.
     */
    private static boolean isStickCard(CHCardBean.PageBodyBean pageBodyBean) {
        return pageBodyBean != null
                && pageBodyBean.cardBody != null
                && !CollectionUtils.isNullOrEmpty(pageBodyBean.cardBody.bodyData)
                && pageBodyBean.cardBody.bodyData.get(0).blockData != null
                && pageBodyBean.cardBody.bodyData.get(0).blockData.sticky;

    }

    /**
     * Replaces the first item's block data with a new bean built from sComicHistoryOperationBean,
     * so old fields never carry over.
     */
    public static void handleHistoryCardData(CHCardBean.PageBodyBean pageBodyBean) {
        if (sComicHistoryOperationBean == null) {
            // 没有数据时显示默认的view
            pageBodyBean.cardBody.bodyData.get(0).blockData = null;
            return;
        }
        pageBodyBean.cardBody.bodyData.get(0).blockData = new CHCardBean.PageBodyBean.BlockDataBean();
        CHCardBean.PageBodyBean.BlockDataBean blockData = pageBodyBean.cardBody.bodyData.get(0).blockData;
        blockData.image = sComicHistoryOperationBean.coverUrl;
        blockData.title = sComicHistoryOperationBean.title;
        // Maps the history record type to the business ids that CardUtils.getBusinessName turns
        // into labels. "0" and "3" share id 2, and any other value leaves business at its default.
        switch (sComicHistoryOperationBean.type) {
            case "1":
                blockData.business = 1;
                break;
            case "0":
            case "3":
                blockData.business = 2;
                break;
            case "2":
                blockData.business = 3;
                break;
        }
        blockData.updateStatus = sComicHistoryOperationBean.finishState;
        blockData.latestEpisodeTitle = sComicHistoryOperationBean.latestChapterTitle;
        blockData.currentEpisodeTitle = sComicHistoryOperationBean.currentChapterTitle;
        blockData.currentEpisodeId = sComicHistoryOperationBean.currentChapterId;
        blockData.id = sComicHistoryOperationBean.comicId;
        blockData.readImageIndex = sComicHistoryOperationBean.readImageIndex;
        blockData.availableStatus = sComicHistoryOperationBean.availableStatus;
        blockData.ext = sComicHistoryOperationBean.ext;
        // A missing count or one that is not a number is caught, and total keeps its default.
        try {
            blockData.total = Integer.valueOf(sComicHistoryOperationBean.episodesTotalCount);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Recognises the card made by addHistoryCard through its type 998.
     */
    public static boolean isHistoryCard(CHCardBean.PageBodyBean pageBodyBean) {
        return pageBodyBean != null
                && pageBodyBean.cardBody != null
                && !CollectionUtils.isNullOrEmpty(pageBodyBean.cardBody.bodyData)
                && pageBodyBean.cardBody.type == 998;
    }

    /**
     * Appends a type 999 card at the end of the list. Unlike the history card, it always carries
     * an empty block data bean.
     */
    public static void addRefreshViewCard(List<CHCardBean.PageBodyBean> cardList) {
        CHCardBean.PageBodyBean pageBodyBean = new CHCardBean.PageBodyBean();
        CHCardBean.PageBodyBean.CardBodyBean cardBodyBean = new CHCardBean.PageBodyBean.CardBodyBean();
        List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> list = new ArrayList<>();
        CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean bodyDataBean = new CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean();
        bodyDataBean.blockData = new CHCardBean.PageBodyBean.BlockDataBean();
        list.add(bodyDataBean);
        cardBodyBean.bodyData = list;
        cardBodyBean.bodyType = "2_999";
        cardBodyBean.type = 999;
        pageBodyBean.cardBody = cardBodyBean;
        cardList.add(pageBodyBean);
    }
}
