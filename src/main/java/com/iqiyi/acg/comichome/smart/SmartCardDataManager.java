/*
 * Turns smart-card server results into a flat list of adapter items, with a style table and
 * per-item pingback data. setResult replaces the list and addResult appends to it. Both cache
 * styles first, then flatten each valid card into its optional header followed by its body items.
 * Each item gets its card type, column count and a left offset in 750-unit design width. Views
 * read the results back through getContent, getCss, getContentRight and getPingback.
 */
package com.iqiyi.acg.comichome.smart;

import android.text.TextUtils;

import com.iqiyi.acg.comichome.smart.bean.CardBean;
import com.iqiyi.acg.comichome.smart.bean.ContentBean;
import com.iqiyi.acg.comichome.smart.bean.CssBean;
import com.iqiyi.acg.comichome.smart.bean.PingbackBean;
import com.iqiyi.acg.comichome.smart.bean.SmartCardResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SmartCardDataManager {
    private List<ContentBean> contents;
    private HashMap<String, CssBean> cssMap;
    /**
     * Pingback per item data id; an id met again in a later card takes that card's pingback.
     */
    private HashMap<String, PingbackBean> pingbacks;

    private void cacheCss(List<CssBean> css) {
        if (css == null || css.isEmpty()) {
            return;
        }
        if (cssMap == null) {
            cssMap = new HashMap<>();
        }
        for (CssBean cssBean : css) {
            if (cssBean == null || TextUtils.isEmpty(cssBean.getName())) {
                continue;
            }
            // A later style with the same name replaces the earlier one.
            cssMap.put(cssBean.getName(), cssBean);
        }
    }

    public void addResult(SmartCardResult result) {
        if (result == null) {
            return;
        }
        // Styles must be cached before contents are built, since buildContents looks up each
        // item's CssBean by name.
        cacheCss(result.getCss());

        List<ContentBean> newContents = prepareContents(result.getCards());
        if (newContents != null) {
            contents.addAll(newContents);
        }
    }

    public void setResult(SmartCardResult result) {
        if (result == null) {
            return;
        }
        cacheCss(result.getCss());

        List<ContentBean> newContents = prepareContents(result.getCards());
        // A null or empty card list keeps the old contents; a non-empty list with no valid cards
        // yields an empty list and so clears them.
        if (newContents != null) {
            if (contents != null) {
                contents.clear();
            }

            contents.addAll(newContents);
        }
    }

    public int getCount() {
        return contents == null ? 0 : contents.size();
    }

    private List<ContentBean> buildContents(List<CardBean> cards) {
        if (cards == null || cards.isEmpty()) {
            return null;
        }

        List<ContentBean> contentsToBeAdded = new ArrayList<>();
        for (CardBean cardBean : cards) {
            if (cardBean == null || !isValidCardType(cardBean.getType())) {
                continue;
            }
            if (cardBean.getHeader() != null) {
                // Headers are flagged and placed in the flat list ahead of their card's items.
                cardBean.getHeader().isHeader = true;
                contentsToBeAdded.add(cardBean.getHeader());
            }

            if (cardBean.getBody() != null && cardBean.getBody().getContents() != null) {
                int cardColumn = cardBean.getBody().getColumns();
                // Single-column cards (type 10003) use a fixed 750/columns step; others split the
                // free width through calcSpacing.
                int spacing = this.isSingleColumnType(cardBean.getType()) ? getFixedSpacing(cardBean.getBody().getContents(), cardColumn) : calcSpacing(cardBean.getBody().getContents(), cardColumn);
                int contentLength = cardBean.getBody().getContents().size();
                for (int i = 0; i < contentLength; i ++) {
                    ContentBean contentBean = cardBean.getBody().getContents().get(i);
                    if (contentBean == null) {
                        continue;
                    }
                    contentBean.cardType = cardBean.getType();
                    // In multi-column cards the first item of each row gets 20 and the rest get
                    // the spacing; single-column cards give every item the spacing. Example: 3
                    // columns of width 200 give spacing (710-600)/2 = 55, so the lefts run 20, 55,
                    // 55, 20, ...
                    contentBean.left = i % cardColumn == 0 && !isSingleColumnType(cardBean.getType()) ? 20 : spacing;
                    contentBean.column = cardColumn;
                    if (contentBean.getData() != null) {
                        pingbacks.put(contentBean.getData().getId(), cardBean.getPingback());
                    }
                    contentBean.cssBean = getCss(contentBean.getCss());
                    contentsToBeAdded.add(contentBean);
                }
            }
        }
        return contentsToBeAdded;
    }

    private List<ContentBean> prepareContents(List<CardBean> cards) {
        if (contents == null) {
            contents = new ArrayList<>();
        }
        if (pingbacks == null) {
            pingbacks = new HashMap<>();
        }
        return buildContents(cards);
    }

    private int getCssSize(String css) {
        if (cssMap == null || cssMap.isEmpty() || TextUtils.isEmpty(css)) {
            return 0;
        }
        CssBean cssBean = cssMap.get(css);

        if (cssBean == null || cssBean.getLayout() == null || cssBean.getLayout().getSize() == null || cssBean.getLayout().getSize().isEmpty()) {
            return 0;
        }

        return cssBean.getLayout().getSize().get(0);
    }

    public CssBean getCss(String css) {
        if (cssMap == null || cssMap.isEmpty() || TextUtils.isEmpty(css)) {
            return null;
        }
        return cssMap.get(css);
    }

    // spacing between contents
    // the free part of a 710 wide row, split over the gaps between columns
    private int calcSpacing(List<ContentBean> contentBeans, int column) {
        // A single column has no gaps and gets 20; widths come from the first row only, using each
        // style's size[0], and a missing style counts as 0.
        if (column <= 1) {
            return 20;
        }
        int sizeToBeSubtracted = 0;
        for (int i = 0; i < column; i ++) {
            ContentBean contentBean = contentBeans.get(i);
            if (contentBean == null) {
                continue;
            }
            sizeToBeSubtracted += getCssSize(contentBean.getCss());
        }
        return (710 - sizeToBeSubtracted) / (column - 1);
    }

    private int getFixedSpacing(List<ContentBean> contentBeans, int column) {
        // 750 as pixel
        if (column <= 1) {
            return 0;
        }
        // Example: two columns give 375.
        return 750 / column;
    }

    public ContentBean getContent(int position) {
        if (position < 0 || position >= getCount()) {
            return null;
        }

        return contents.get(position);
    }

    // get the right according left & css property
    public int getContentRight(int position) {
        if (position < 0 || position >= getCount()) {
            return 0;
        }
        ContentBean contentBean = getContent(position);
        if (contentBean == null) {
            return 0;
        }
        CssBean cssBean = getCss(contentBean.getCss());
        if (cssBean == null || cssBean.getLayout() == null || cssBean.getLayout().getSize() == null || cssBean.getLayout().getSize().isEmpty()) {
            return 0;
        }

        // The right edge is width plus left in design units: width 200 at left 55 gives 255; a
        // missing style gives 0.
        return cssBean.getLayout().getSize().get(0) + contentBean.left;
    }

    public PingbackBean getPingback(String key) {
        if (pingbacks == null || pingbacks.isEmpty() || TextUtils.isEmpty(key)) {
            return null;
        }
        return pingbacks.get(key);
    }

    private boolean isValidCardType(int cardType) {
        // Only these three card types are kept; any other card is skipped whole, header included.
        return cardType == 10001
                || cardType == 10002
                || cardType == 10003;
    }

    private boolean isSingleColumnType(int cardType) {
        return cardType == 10003;
    }

    public void removeContent(int position) {
        if (position < 0 || position >= getCount()) {
            return;
        }
        // Removal shifts later positions down by one; cached styles and pingbacks stay.
        contents.remove(position);
    }
}
