package com.iqiyi.dataloader.apis;

import com.iqiyi.acg.collectioncomponent.ComicBookUpdateBean;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.dataloader.beans.HisColOperationBean;
import com.iqiyi.dataloader.beans.collection.AcgCollectionServerBean;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The bookshelf's collection endpoints: those of AcgCollectionApi, plus moving a user's local
 * collection to the server, the updates of collected works and the works recommended on the shelf.
 */
public interface CollectionApi extends AcgCollectionApi {

    /**
     * Moves the signed-in user's collection to the server; data 0 means it is there already.
     */
    @GET("acgn/collect/migrate")
    Call<AcgCollectionServerBean<Integer>> migrate(@QueryMap Map<String, String> params);

    /**
     * The updates of the collected works whose ids collectIds joins with commas.
     */
    @GET("acgn/collect/updates")
    Call<AcgCollectionServerBean<List<ComicBookUpdateBean>>> getUpdates(@QueryMap Map<String, String> params,
            @Query("collectIds") String collectIds);

    @GET("acgn/collect/operate/list")
    Call<ComicServerBean<List<HisColOperationBean>>> getRecommends(@QueryMap Map<String, String> params);
}
