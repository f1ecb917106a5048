/*
 * Event carrying a detail fetch outcome for one comic id. All three fields are final and
 * unchecked, so test success before reading comicDetail.
 */
package com.iqiyi.acg.biz.cartoon.model;

public class GetComicDetailEvent {
    public final boolean success;
    public final String comicId;
    public final ComicDetailNBean comicDetail;

    public GetComicDetailEvent(boolean success, String comicId, ComicDetailNBean comicDetail) {
        this.success = success;
        this.comicId = comicId;
        this.comicDetail = comicDetail;
    }
}
