/*
 * Retrofit interface for GET requests to control/content_config. The given map is sent as query
 * parameters, and each method returns a Call that the caller must execute or enqueue.
 */
package com.iqiyi.acg.commentcomponent.server;

import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.dataloader.beans.comment.CommentCloudConfigBean;
import com.iqiyi.dataloader.beans.comment.CommentCommonModel;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface ApiCloudServer {
    @GET("control/content_config")
    Call<CommentCommonModel<CommentCloudConfigBean>>requestCloud(@QueryMap Map<String, String> params);
    /**
     * Same endpoint, but the response is parsed into a ComicServerBean wrapper instead.
     */
    @GET("control/content_config")
    Call<ComicServerBean<CommentCloudConfigBean>>requestCloudNew(@QueryMap Map<String, String> params);
}
