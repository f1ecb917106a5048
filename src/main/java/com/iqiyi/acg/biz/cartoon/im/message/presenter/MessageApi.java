package com.iqiyi.acg.biz.cartoon.im.message.presenter;

import com.iqiyi.acg.biz.cartoon.model.MyMessageBean;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * The signed-in user's messages of one kind, a page at a time.
 */
public interface MessageApi {

    @GET("views/1.0/message/replies")
    Call<ComicServerBean<MyMessageBean>> getReplies(@QueryMap Map<String, String> params);

    @GET("views/1.0/message/praises")
    Call<ComicServerBean<MyMessageBean>> getPraises(@QueryMap Map<String, String> params);
}
