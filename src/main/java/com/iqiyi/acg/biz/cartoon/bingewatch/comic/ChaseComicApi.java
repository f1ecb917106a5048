package com.iqiyi.acg.biz.cartoon.bingewatch.comic;

import com.iqiyi.acg.biz.cartoon.model.MoreComicBean;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * The comics of one day's chase slot (a resource id), a page at a time.
 */
public interface ChaseComicApi {

    @GET("views/1.0/resource/comics")
    Call<ComicServerBean<MoreComicBean>> getChaseComics(@QueryMap Map<String, String> params);
}
