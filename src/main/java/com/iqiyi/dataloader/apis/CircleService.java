package com.iqiyi.dataloader.apis;

import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.dataloader.beans.task.VideoChoiceBean;
import com.iqiyi.dataloader.beans.task.VideoExplainBean;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * What the virtual video pages offer: the styles explained on the explain page and the videos to
 * choose from.
 */
public interface CircleService {

    @GET("feed/1.0/virtual/explainList")
    Call<ComicServerBean<List<VideoExplainBean>>> getVideoExplainList(@QueryMap Map<String, String> params);

    @GET("feed/1.0/virtual/choiceList")
    Call<ComicServerBean<List<VideoChoiceBean>>> getVideoChoiceList(@QueryMap Map<String, String> params);
}
