package com.iqiyi.dataloader.apis;

import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * Claims the gift of a finished task (taskId); the answer is the text of the time left to claim the
 * next.
 */
public interface GiftTaskApi {

    @GET("task/1.0/receiveGift")
    Observable<ComicServerBean<String>> receiveTaskGift(@QueryMap Map<String, String> params);
}
