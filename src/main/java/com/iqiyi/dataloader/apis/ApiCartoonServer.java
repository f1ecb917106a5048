package com.iqiyi.dataloader.apis;

import com.iqiyi.acg.biz.cartoon.model.CartoonServerBean;
import com.iqiyi.dataloader.beans.CatalogBatchReadBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * The comic reader's episodes: size episodes from episodeId of comicId, in the order asked.
 */
public interface ApiCartoonServer {

    @GET("read/1.0/batchRead")
    Call<CartoonServerBean<CatalogBatchReadBean>> getCompleteEpisodes(@QueryMap Map<String, String> params);
}
