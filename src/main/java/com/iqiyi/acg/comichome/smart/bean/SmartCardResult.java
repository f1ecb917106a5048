/*
 * Top-level holder that pairs a list of cards with a list of CSS entries; either list stays null
 * until set.
 */
package com.iqiyi.acg.comichome.smart.bean;

import java.util.List;

public class SmartCardResult {
    private List<CardBean> cards;
    private List<CssBean> css;

    public List<CardBean> getCards() {
        return cards;
    }

    public List<CssBean> getCss() {
        return css;
    }

    public void setCards(List<CardBean> cards) {
        this.cards = cards;
    }

    public void setCss(List<CssBean> css) {
        this.css = css;
    }
}
