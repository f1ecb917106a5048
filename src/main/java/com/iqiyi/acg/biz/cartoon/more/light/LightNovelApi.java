package com.iqiyi.acg.biz.cartoon.more.light;

import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.lightning.model.LightNovelBean;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * The light novels of one resource slot.
 */
public interface LightNovelApi {

    @GET("views/1.0/resource/books")
    Call<ComicServerBean<List<LightNovelBean>>> getNovelList(@QueryMap Map<String, String> params);
}
