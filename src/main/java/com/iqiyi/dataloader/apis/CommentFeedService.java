/*
 * Declares Retrofit endpoints for comments, feeds, albums, likes and follows; each method only
 * builds a Call, which sends nothing until the caller runs execute or enqueue. Parameters travel
 * three ways: @QueryMap maps become query-string entries, @FieldMap maps become a form-encoded
 * body, and @Body objects go through the converter configured on the Retrofit instance. Several
 * paths are declared more than once with different response beans, so the method chosen only
 * decides how the same reply is parsed inside its ComicServerBean envelope.
 */
package com.iqiyi.dataloader.apis;

import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.dataloader.beans.comment.CommentDetailModelV2;
import com.iqiyi.dataloader.beans.comment.FlatAllCommentListBean;
import com.iqiyi.dataloader.beans.comment.SendCommentlModel;
import com.iqiyi.dataloader.beans.comment.SendCommentlModelV2;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentPinModel;
import com.iqiyi.dataloader.beans.comment.comic.FlatDeleteCommentBean;
import com.iqiyi.dataloader.beans.community.AlbumFeedModel;
import com.iqiyi.acg.communitycomponent.data.DeleteFeedBody;
import com.iqiyi.dataloader.beans.community.FeedAlbumBean;
import com.iqiyi.dataloader.beans.community.FeedCommentGuideBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.LikeBean;
import com.iqiyi.dataloader.beans.community.LikeBeanV2;
import com.iqiyi.dataloader.beans.response.MangaResponseData;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface CommentFeedService {

    /**
     * Form-encoded: paramsMap entries go into the request body and commonParams into the URL; a
     * null key or value in either map makes Retrofit throw when the request is built.
     */
    @FormUrlEncoded
    @POST("commentProxy/publish_comment")
    Call<ComicServerBean<SendCommentlModel>> publishComment(@QueryMap Map<String, String> commonParams,
                                                            @FieldMap Map<String, String> paramsMap);

    /**
     * Same parameter split as publishComment but against views/comment/publish; Retrofit binds by
     * annotation, so the reversed argument order changes nothing on the wire.
     */
    @FormUrlEncoded
    @POST("views/comment/publish")
    Call<ComicServerBean<SendCommentlModel>> publishCommentLegacy(@FieldMap Map<String, String> paramsMap,
                                                                  @QueryMap Map<String, String> commonParams);

    /**
     * unlikeCommentAction, unlikeCommentResult and unlikeComment all call commentProxy/unlike;
     * only unlikeCommentResult parses the reply as LikeBean rather than SendCommentlModel.
     */
    @GET("commentProxy/unlike")
    Call<ComicServerBean<SendCommentlModel>> unlikeCommentAction(@QueryMap Map<String, String> paramsMap);

    /**
     * likeCommentAction, likeComment and likeCommentStatus share commentProxy/like; the first two
     * parse SendCommentlModel, the last LikeBean.
     */
    @GET("commentProxy/like")
    Call<ComicServerBean<SendCommentlModel>> likeCommentAction(@QueryMap Map<String, String> paramsMap);

    /**
     * getHotFeedComments declares the same GET with the same response type, as getFeedComments
     * does for getFeedCommentList.
     */
    @GET("commentProxy/get_hot_feed_comments")
    Call<ComicServerBean<CommentDetailModel>> getHotComments(@QueryMap Map<String, String> paramsMap);

    @GET("commentProxy/get_comment_comments")
    Call<ComicServerBean<CommentDetailModel>> getCommentReplies(@QueryMap Map<String, String> paramsMap);

    @GET("commentProxy/get_feed_comments")
    Call<ComicServerBean<CommentDetailModel>> getFeedCommentList(@QueryMap Map<String, String> paramsMap);

    /**
     * deleteComment sends the same request with the same response type.
     */
    @GET("commentProxy/delete_comment")
    Call<ComicServerBean<SendCommentlModel>> removeComment(@QueryMap Map<String, String> paramsMap);

    /**
     * The DeleteFeedBody is serialized by the Retrofit instance's converter; deleteFeed declares
     * the identical request.
     */
    @POST("feed/2.0/delete")
    Call<ComicServerBean<SendCommentlModel>> removeFeed(@Body DeleteFeedBody deleteFeedBody,
                                                        @QueryMap Map<String, String> commonParams);

    @GET("feed/3.0/query")
    Call<ComicServerBean<FeedModel>> queryFeed(@QueryMap Map<String, String> paramsMap);

    /**
     * The page index and size go out as pageNumber and pageSize, whereas getUserVideoFeeds uses
     * pageNo; if commonParams also holds one of these keys, Retrofit appends both copies instead
     * of replacing one.
     */
    @GET("feed/1.0/album/queryFeedByAlbum")
    Call<ComicServerBean<AlbumFeedModel>> getAlbumFeeds(@QueryMap Map<String, String> commonParams,
                                                        @Query("albumId") String albumId,
                                                        @Query("pageNumber") int page,
                                                        @Query("pageSize") int pageSize);

    @GET("feed/1.0/album/query")
    Call<ComicServerBean<FeedAlbumBean>> queryAlbum(@QueryMap Map<String, String> paramsMap);

    /**
     * Takes no separate followId, so any id the server expects has to be an entry in commonParams,
     * unlike FeedUserService.followUser, which adds followId itself.
     */
    @GET("user/1.0/follow")
    Call<ComicServerBean<Boolean>> followUser(@QueryMap Map<String, String> commonParams);

    @GET("feed/2.0/queryVideoFeedByUserId")
    Call<ComicServerBean<List<FeedModel>>> getUserVideoFeeds(@QueryMap Map<String, String> commonParams,
                                                             @Query("userIdFeed") String userId,
                                                             @Query("pageNo") int page,
                                                             @Query("pageSize") int pageSize);

    @GET("feed/2.0/topicGuideComments")
    Call<ComicServerBean<FeedCommentGuideBean>> getTopicGuideComments(@QueryMap Map<String, String> paramsMap);

    @GET("views/comment/list")
    Call<ComicServerBean<FlatAllCommentListBean>> listAllComments(@QueryMap Map<String, String> paramsMap);

    /**
     * V2 publish, with the same body and query split as publishComment, parsed as
     * SendCommentlModelV2.
     */
    @FormUrlEncoded
    @POST("views/comment/v2/publish")
    Call<ComicServerBean<SendCommentlModelV2>> publishCommentV2(@FieldMap Map<String, String> paramsMap,
                                                                @QueryMap Map<String, String> commonParams);

    @GET("views/comment/v2/getReplyList")
    Call<ComicServerBean<CommentDetailModelV2>> getReplyList(@QueryMap Map<String, String> paramsMap);

    /**
     * The raw ComicServerBean type fixes no payload type, so callers get only the envelope with an
     * untyped payload.
     */
    @GET("views/comment/v2/delete")
    Call<ComicServerBean> deleteCommentV2(@QueryMap Map<String, String> paramsMap);

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path on
     * the base URL; with a base path of /api/ the request goes to /views/episodeLike, not
     * /api/views/episodeLike.
     */
    @GET("/views/episodeLike")
    Call<ComicServerBean<LikeBean>> likeEpisode(@QueryMap Map<String, String> paramsMap);

    @GET("feed/1.0/album/getNextPreFeed")
    Call<ComicServerBean<List<FeedModel>>> getNextPreFeed(@QueryMap Map<String, String> paramsMap);

    /**
     * POST with no body annotation, so every parameter travels in the query string; the leading
     * slash resolves from the host root, as in likeEpisode.
     */
    @POST("/views/sns/like")
    Call<ComicServerBean<LikeBeanV2>> likeSns(@QueryMap Map<String, String> paramsMap);

    /**
     * Flat-comment deletion, separate from commentProxy/delete_comment and
     * views/comment/v2/delete, parsed as FlatDeleteCommentBean.
     */
    @GET("views/comment/delete")
    Call<ComicServerBean<FlatDeleteCommentBean>> deleteFlatComment(@QueryMap Map<String, String> paramsMap);

    @GET("commentProxy/get_feed_comments")
    Call<ComicServerBean<CommentDetailModel>> getFeedComments(@QueryMap Map<String, String> paramsMap);

    @GET("commentProxy/get_hot_feed_comments")
    Call<ComicServerBean<CommentDetailModel>> getHotFeedComments(@QueryMap Map<String, String> paramsMap);

    /**
     * Object as the payload type lets the envelope parse without binding any particular payload
     * shape.
     */
    @GET("v1/super/comic/comment/hide")
    Call<ComicServerBean<Object>> hideComment(@QueryMap Map<String, String> paramsMap);

    @GET("v1/super/comic/comment/hideReply")
    Call<ComicServerBean<Object>> hideComicReply(@QueryMap Map<String, String> paramsMap);

    @GET("commentProxy/unlike")
    Call<ComicServerBean<LikeBean>> unlikeCommentResult(@QueryMap Map<String, String> paramsMap);

    @GET("commentProxy/like")
    Call<ComicServerBean<SendCommentlModel>> likeComment(@QueryMap Map<String, String> paramsMap);

    @GET("commentProxy/unlike")
    Call<ComicServerBean<SendCommentlModel>> unlikeComment(@QueryMap Map<String, String> paramsMap);

    @GET("commentProxy/delete_comment")
    Call<ComicServerBean<SendCommentlModel>> deleteComment(@QueryMap Map<String, String> paramsMap);

    @POST("feed/2.0/delete")
    Call<ComicServerBean<SendCommentlModel>> deleteFeed(@Body DeleteFeedBody deleteFeedBody,
                                                        @QueryMap Map<String, String> commonParams);

    @GET("commentProxy/like")
    Call<ComicServerBean<LikeBean>> likeCommentStatus(@QueryMap Map<String, String> paramsMap);

    @GET("feed/1.0/album/followAlbum")
    Call<ComicServerBean<Long>> followAlbum(@QueryMap Map<String, String> commonParams);

    /**
     * POST carrying all parameters in the query string, with no request body.
     */
    @POST("v1/super/comic/comment/pin")
    Call<ComicServerBean<FlatCommentPinModel>> pinComment(@QueryMap Map<String, String> param);

    /**
     * The works of a manga list feed (feedId, sortType, pageNo, pageSize, workType). The path is a
     * reading: no caller names it; it is the method's name under the feed paths, as the square's
     * recommendWorks.
     */
    @GET("feed/1.0/getRecommendWorks")
    Call<ComicServerBean<MangaResponseData>> getRecommendWorks(@QueryMap Map<String, String> params);

    /** A manga list feed's works replaced (feedId, recommendworkIds joined); the path is a reading, as above. */
    @GET("feed/1.0/editRecommendWorks")
    Call<ComicServerBean<Boolean>> editRecommendWorks(@QueryMap Map<String, String> params);
}
