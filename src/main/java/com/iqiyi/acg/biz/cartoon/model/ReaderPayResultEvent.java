/*
 * Pairs a comic id with a ComicCatalogPayBean; both fields are final and are set once by the
 * constructor.
 */
package com.iqiyi.acg.biz.cartoon.model;

public class ReaderPayResultEvent {
    public final String comicId;
    public final ComicCatalogPayBean mPayBean;

    public ReaderPayResultEvent(String comicId, ComicCatalogPayBean bean) {
        mPayBean = bean;
        this.comicId = comicId;
    }
}
