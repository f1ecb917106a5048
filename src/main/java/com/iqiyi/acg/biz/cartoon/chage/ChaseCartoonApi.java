package com.iqiyi.acg.biz.cartoon.chage;

import com.iqiyi.acg.biz.cartoon.model.ChaseCartoonBean;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * The cartoons that update on one day (a time within the day, "ts").
 */
public interface ChaseCartoonApi {

    @GET("views/1.0/animeSchedule")
    Call<ComicServerBean<List<ChaseCartoonBean>>> getChaseCartoonList(@QueryMap Map<String, String> params);
}
