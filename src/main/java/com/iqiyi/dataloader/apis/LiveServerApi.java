package com.iqiyi.dataloader.apis;

import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.dataloader.beans.live.AnchorDetailBean;
import com.iqiyi.dataloader.beans.live.AnchorListBean;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * The virtual anchors of the live part: one anchor's page (anchorId) and a page of anchors
 * (pageNo, pageSize, and excludeId to leave one out).
 */
public interface LiveServerApi {

    @GET("/live/vtuber/detail")
    Observable<ComicServerBean<AnchorDetailBean>> getAnchorDetail(@QueryMap Map<String, String> params);

    @GET("/live/vtuber/list")
    Observable<ComicServerBean<AnchorListBean>> getAnchorList(@QueryMap Map<String, String> params);
}
