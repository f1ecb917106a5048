/*
 * Declares a Retrofit POST that uploads a community feed picture. Common parameters travel in the
 * query string, and the caller-built RequestBody is sent unchanged; the result is parsed into
 * FeedUploadPictureResult.
 */
package com.iqiyi.dataloader.apis;

import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.biz.cartoon.community.publish.model.FeedUploadPictureResult;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface ApiQiChuanServer {
    //    上传图片
    @POST("common_upload")
    Call<ComicServerBean<FeedUploadPictureResult>> uploadCommunityFeedPicture(@QueryMap Map<String, String> params,
                                                                              @Body RequestBody request);
}
