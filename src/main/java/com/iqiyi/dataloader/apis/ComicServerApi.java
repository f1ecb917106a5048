package com.iqiyi.dataloader.apis;

import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * Claims a new user's gift (taskId); the answer is the text of the time left to claim the next.
 */
public interface ComicServerApi {

    @GET("task/1.0/newUser/receiveGift")
    Observable<ComicServerBean<String>> receiveNewUserGift(@QueryMap Map<String, String> params);
}
