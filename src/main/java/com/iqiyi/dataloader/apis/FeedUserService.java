/*
 * Declares Retrofit endpoints for following, personal pages, feed publishing, cloud manifest init
 * and recommendations. Each method returns an unexecuted Call; shared parameters go in a @QueryMap
 * and specific values go in as @Query entries, form fields or a raw RequestBody. The follow and
 * unFollow paths each appear twice, parsed either as CommunityServerBean or as
 * ComicServerBean<Boolean>. Paths beginning with a slash resolve from the host root rather than
 * under the base URL's path.
 */
package com.iqiyi.dataloader.apis;

import com.iqiyi.acg.runtime.basemodel.cloudconfig.CloudManifestBean;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.dataloader.beans.ComicDetailRecommendBean;
import com.iqiyi.dataloader.beans.ComicList;
import com.iqiyi.acg.biz.cartoon.model.CommunityFollowFeedStatusModel;
import com.iqiyi.acg.biz.cartoon.model.CommunityServerBean;
import com.iqiyi.dataloader.beans.FollowedModel;
import com.iqiyi.dataloader.beans.PersonalCommentBean;
import com.iqiyi.dataloader.beans.PersonalFeedBean;
import com.iqiyi.dataloader.beans.PersonalLikeBean;
import com.iqiyi.dataloader.beans.PersonalVideoBean;
import com.iqiyi.dataloader.beans.RecommendUsersBean;
import com.iqiyi.dataloader.beans.RelatedWorks;
import com.iqiyi.dataloader.beans.album.CoverTabBean;
import com.iqiyi.dataloader.beans.combine.CombineInfoBean;
import com.iqiyi.dataloader.beans.community.FeedStatusBean;
import com.iqiyi.dataloader.beans.community.UserTagList;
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

public interface FeedUserService {

    /**
     * Same request as followUser; only the reply parsing differs, here into the raw
     * CommunityServerBean wrapper with no typed payload.
     */
    @GET("user/1.0/follow")
    Call<CommunityServerBean> followUserLegacy(@QueryMap Map<String, String> commonParams,
                                               @Query("followId") String followUserId);

    @GET("user/1.0/follow")
    Call<ComicServerBean<Boolean>> followUser(@QueryMap Map<String, String> commonParams,
                                              @Query("followId") String followUserId);

    /**
     * unfollowUserStatus sends the identical request and parses the reply as
     * ComicServerBean<Boolean> instead.
     */
    @GET("user/1.0/unFollow")
    Call<CommunityServerBean> unfollowUser(@QueryMap Map<String, String> commonParams,
                                           @Query("followId") String unfollowId);

    @GET("user/1.0/unFollow")
    Call<ComicServerBean<Boolean>> unfollowUserStatus(@QueryMap Map<String, String> commonParams,
                                                      @Query("followId") String unfollowId);

    /**
     * Only the page number is a named parameter; any user id has to come through commonParams.
     */
    @GET("user/1.0/get_following")
    Call<ComicServerBean<FollowedModel>> getFollowing(@QueryMap Map<String, String> commonParams,
                                                      @Query("pageNo") int pageNo);

    @GET("user/1.0/get_follower")
    Call<ComicServerBean<FollowedModel>> getFollowers(@QueryMap Map<String, String> commonParams,
                                                      @Query("pageNo") int pageNo);

    /**
     * Query names differ per endpoint: the author id goes out as uid here, as userId in
     * getPersonalFeeds and as currentUid in getPersonalVideos.
     */
    @GET("views/1.0/author/all_comics")
    Call<ComicServerBean<ComicList>> getAuthorComics(@QueryMap Map<String, String> commonParams,
                                                     @Query("uid") String authorId,
                                                     @Query("pageSize") int pageSize,
                                                     @Query("pageNo") int page);

    @GET("user/2.0/red_point_notification")
    Call<CommunityServerBean<CommunityFollowFeedStatusModel>> getFollowFeedStatus(@QueryMap Map<String, String> commonParams);

    /**
     * Both ints are sent in decimal form, e.g. field=1&operation=0; the leading slash resolves
     * from the host root.
     */
    @GET("/user/shieldView")
    Call<ComicServerBean<Object>> shieldView(@QueryMap Map<String, String> commonParams, @Query("field") int field,
                                             @Query("operation") int operation);

    @GET("/user/commentPostInfo")
    Call<ComicServerBean<PersonalCommentBean>> getPersonalComments(@QueryMap Map<String, String> commonParams);

    @GET("/user/likePostInfo")
    Call<ComicServerBean<PersonalLikeBean>> getPersonalLikes(@QueryMap Map<String, String> commonParams);

    @GET("/feed/2.0/personFeeds")
    Call<ComicServerBean<PersonalFeedBean>> getPersonalFeeds(@QueryMap Map<String, String> commonParams,
                                                             @Query("userId") String userId,
                                                             @Query("pageSize") int pageSize,
                                                             @Query("pageNo") int page);

    @GET("/feed/1.0/video/list")
    Call<ComicServerBean<PersonalVideoBean>> getPersonalVideos(@QueryMap Map<String, String> commonParams,
                                                               @Query("currentUid") String userId,
                                                               @Query("pageSize") int pageSize,
                                                               @Query("pageNo") int page);

    /**
     * Form-encoded POST: bizParams become the request body while commonParams stay in the URL.
     */
    @FormUrlEncoded
    @POST("common/init")
    Call<ComicServerBean<CloudManifestBean>> initCloudManifest(@QueryMap Map<String, String> commonParams,
                                                               @FieldMap Map<String, String> bizParams);

    /**
     * The RequestBody is sent unchanged, with the content type it was built with; prePublishFeed,
     * deletePrePublish and publishFeed all parse a PrePublishBean.
     */
    @POST("feed/3.0/prePublish")
    Call<ComicServerBean<PrePublishBean>> prePublishFeed(@QueryMap Map<String, String> commonParams,
                                                         @Body RequestBody requestBody);

    @GET("feed/3.0/delPre")
    Call<ComicServerBean<PrePublishBean>> deletePrePublish(@QueryMap Map<String, String> commonParams);

    /**
     * Uses version 4.0 of the feed path, while prePublishFeed and deletePrePublish use 3.0.
     */
    @POST("feed/4.0/publish")
    Call<ComicServerBean<PrePublishBean>> publishFeed(@QueryMap Map<String, String> commonParams,
                                                      @Body RequestBody requestBody);

    @GET("/feed/1.0/userTag/getUserTagList")
    Call<ComicServerBean<UserTagList>> getUserTagList(@QueryMap Map<String, String> commonParams, @Query("uid") String userId);

    @GET("feed/1.0/channel/ipChannelBookInfo")
    Call<ComicServerBean<CombineInfoBean>> getChannelBookInfo(@QueryMap Map<String, String> paramsMap);

    @GET("feed/2.0/getstatus")
    Call<ComicServerBean<List<FeedStatusBean>>> getFeedStatus(@QueryMap Map<String, String> paramsMap);

    /**
     * The long feedId is appended as its decimal string, e.g. 9876543210L as feedId=9876543210, so
     * ids beyond int range pass intact; the raw ComicServerBean leaves the payload untyped.
     */
    @GET("feed/2.0/cancelTrend")
    Call<ComicServerBean> cancelFeedTrend(@QueryMap Map<String, String> paramsMap,
                                          @Query("feedId") long feedId);

    /**
     * Mirrors cancelFeedTrend, with the same parameters and an untyped reply.
     */
    @GET("feed/2.0/setFeedTrend")
    Call<ComicServerBean> setFeedTrend(@QueryMap Map<String, String> paramsMap,
                                       @Query("feedId") long feedId);

    @GET("user/1.0/getRecommendUsers")
    Call<ComicServerBean<RecommendUsersBean>> getRecommendUsers(@QueryMap Map<String, String> paramsMap);

    @GET("/feed/1.0/video/navigation")
    Call<ComicServerBean<List<CoverTabBean>>> getVideoNavigation(@QueryMap Map<String, String> params);

    /**
     * POST with no body; all values ride in the query string.
     */
    @POST("/acgn/activity/newUser/stratAppTime")
    Call<ComicServerBean<Object>> reportAppStartTime(@QueryMap Map<String, String> paramsMap);

    @GET("views/comicDetail/recommend")
    Call<ComicServerBean<ComicDetailRecommendBean>> getComicRecommend(@QueryMap Map<String, String> paramsMap,
                                                                      @Query("comicId") String workId);

    /**
     * The author id is sent as virtualUserId and the page index as page, not pageNo.
     */
    @GET("views/comment/v2/queryRelatedWork")
    Call<ComicServerBean<RelatedWorks>> getRelatedWorks(@QueryMap Map<String, String> paramsMap,
                                                        @Query("virtualUserId") String authorId,
                                                        @Query("pageSize") int pageSize,
                                                        @Query("page") int page);
}
