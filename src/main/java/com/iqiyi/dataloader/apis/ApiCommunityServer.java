/*
 * Declares the Retrofit endpoints for community features: pre-publishing, publishing and dropping
 * pre-published feeds, checking feed and notification status, following and unfollowing users,
 * listing followers and followings, personal feeds, recommended users, the common init config and
 * an author's comics. Each method takes a shared query map. Per-call values such as followId,
 * pageNo or userId are added with @Query and appended alongside the map entries. The follow
 * endpoints are declared twice over the same paths, once parsed into a bare CommunityServerBean
 * and once into ComicServerBean of Boolean.
 */
package com.iqiyi.dataloader.apis;

import com.iqiyi.acg.runtime.basemodel.FeedPublishSfilmCloudBean;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.dataloader.beans.ComicList;
import com.iqiyi.acg.biz.cartoon.model.CommunityFollowFeedStatusModel;
import com.iqiyi.acg.biz.cartoon.model.CommunityServerBean;
import com.iqiyi.dataloader.beans.FollowedModel;
import com.iqiyi.dataloader.beans.PersonalFeedBean;
import com.iqiyi.dataloader.beans.RecommendUsersBean;
import com.iqiyi.dataloader.beans.community.FeedStatusBean;
import com.iqiyi.dataloader.beans.lightning.ConfigModel;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiCommunityServer {

    /**
     * A GET carrying only the query map; the reply is parsed as the same PrePublishBean type
     * returned by the publish calls below.
     */
    @GET("feed/3.0/delPre")
    Call<ComicServerBean<PrePublishBean>> delPreCommunityFeed(@QueryMap Map<String, String> params);

    @GET("user/2.0/red_point_notification")
    Call<CommunityServerBean<CommunityFollowFeedStatusModel>> checkFollowFeedStatus(@QueryMap Map<String, String> params);

    /**
     * The RequestBody is sent exactly as the caller built it, so the caller decides its media type
     * and encoding; the query map still carries the common parameters.
     */
    @POST("feed/4.0/publish")
    Call<ComicServerBean<PrePublishBean>> fourPublishCommunityFeed(@QueryMap Map<String, String> params, @Body RequestBody request
    );

    /**
     * Same shape as fourPublishCommunityFeed but aimed at the version 3.0 prePublish path.
     */
    @POST("feed/3.0/prePublish")
    Call<ComicServerBean<PrePublishBean>> perPublishCommunityFeed(@QueryMap Map<String, String> params, @Body RequestBody request
    );

    /**
     * The key is appended as its own query parameter next to the map entries and picks which
     * property the server returns.
     */
    @GET("common/getprop")
    Call<ComicServerBean<FeedPublishSfilmCloudBean>> getSfilmCloud(@QueryMap Map<String, String> params,
                                                                   @Query("key") String key
    );

    @GET("feed/2.0/getstatus")
    Call<ComicServerBean<List<FeedStatusBean>>> getFeedStatus(
            @QueryMap Map<String, String> params
    );

    /**
     * Uses the raw CommunityServerBean type with no payload type, so only the envelope is read;
     * followUserNew hits the same path and reads a Boolean.
     */
    @GET("user/1.0/follow")
    Call<CommunityServerBean> followUser(@QueryMap Map<String, String> params,
                                         @Query("followId") String followId
    );

    @GET("user/1.0/unFollow")
    Call<CommunityServerBean> unfollowUser(@QueryMap Map<String, String> params,
                                           @Query("followId") String followId
    );

    @GET("user/1.0/follow")
    Call<ComicServerBean<Boolean>> followUserNew(@QueryMap Map<String, String> params,
                                                 @Query("followId") String followId
    );

    @GET("user/1.0/unFollow")
    Call<ComicServerBean<Boolean>> unfollowUserNew(@QueryMap Map<String, String> params,
                                                   @Query("followId") String followId
    );

    /**
     * The pageNo int is written into the URL as decimal text; the follower and following lists
     * both parse into FollowedModel.
     */
    @GET("user/1.0/get_follower")
    Call<ComicServerBean<FollowedModel>> getFollowerNew(@QueryMap Map<String, String> params,
                                                        @Query("pageNo") int pageNo
    );

    @GET("user/1.0/get_following")
    Call<ComicServerBean<FollowedModel>> getFollowingNew(@QueryMap Map<String, String> params,
                                                         @Query("pageNo") int pageNo
    );

    /**
     * The leading slash resolves this path against the host root, so any path segment in the base
     * URL is dropped for this call only.
     */
    @GET("/feed/2.0/personFeeds")
    Call<ComicServerBean<PersonalFeedBean>> getPersonalFeeds(@QueryMap Map<String, String> params,
                                                             @Query("userId") String userId, @Query("pageSize") int pageSize, @Query("pageNo") int pageNo
    );

    //    获取推荐关注达人列表
    @GET("user/1.0/getRecommendUsers")
    Call<ComicServerBean<RecommendUsersBean>> getRecommendUsers(@QueryMap Map<String, String> params
    );

    /**
     * Posts form fields in the body and common params in the query string; the reply is the
     * ConfigModel used as app configuration.
     */
    @FormUrlEncoded
    @POST("common/init")
    Call<ComicServerBean<ConfigModel>> getCommonInit(@QueryMap Map<String, String> params,
                                                     @FieldMap Map<String, String> map);

    /**
     * 获取用户的所有漫画
     *
     * @param queryMap 公共参数填充
     * @param uid      用户id
     * @param pageSize 页面大小
     * @param pageNo   页数索引
     */
    @GET("views/1.0/author/all_comics")
    Call<ComicServerBean<ComicList>> getAllComics(@QueryMap Map<String, String> queryMap,
                                                  @Query("uid") String uid,
                                                  @Query("pageSize") int pageSize,
                                                  @Query("pageNo") int pageNo
    );

}
