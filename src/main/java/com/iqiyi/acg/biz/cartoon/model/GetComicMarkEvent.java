/*
 * Event wrapping a comic mark bean together with that bean's comic id.
 */
package com.iqiyi.acg.biz.cartoon.model;

public class GetComicMarkEvent {
    public final ComicMarkBean mBean;
    public final long comicId;

    public GetComicMarkEvent(ComicMarkBean mBean) {
        // Dereferences the bean, so passing null throws NullPointerException here.
        this.comicId = mBean.comicId;
        this.mBean = mBean;
    }
}
