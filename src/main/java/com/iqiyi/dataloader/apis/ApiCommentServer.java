/*
 * Declares the Retrofit endpoints for comments and feeds: loading feed, hot and child comment
 * lists, publishing, liking and unliking, deleting comments and feeds, querying community and
 * album feeds, and following an author. Retrofit builds an implementation that turns each method
 * into a Call, which the caller must execute or enqueue. Common parameters come in through the
 * query map. Several paths appear twice with different response wrappers (ComicServerBean,
 * CommentCommonModel or LikeBean), so the method chosen decides how the JSON reply is parsed.
 * DeleteFeedBody is the request body for deleting a community feed.
 */
package com.iqiyi.dataloader.apis;

import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.dataloader.beans.comment.CommentCommonModel;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.dataloader.beans.comment.FlatAllCommentListBean;
import com.iqiyi.dataloader.beans.comment.SendCommentlModel;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;
import com.iqiyi.dataloader.beans.comment.comic.FlatDeleteCommentBean;
import com.iqiyi.dataloader.beans.community.AlbumFeedModel;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.LikeBean;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface ApiCommentServer {

    /**
     * Feed, hot and child comment lists share the CommentDetailModel response type and differ only
     * in path; every argument travels in the URL query string.
     */
    @GET("commentProxy/get_feed_comments")
    Call<ComicServerBean<CommentDetailModel>> getCommentList(@QueryMap Map<String, String> params);

    @GET("commentProxy/get_hot_feed_comments")
    Call<ComicServerBean<CommentDetailModel>> getHotCommentList(@QueryMap Map<String, String> params);

    @GET("commentProxy/get_comment_comments")
    Call<ComicServerBean<CommentDetailModel>> getCommentChildList(@QueryMap Map<String, String> params);

    @POST("commentProxy/publish_comment")
    @FormUrlEncoded
    Call<ComicServerBean<SendCommentlModel>> sendCommentsByPost(@QueryMap Map<String, String> params, @FieldMap Map<String, String> fields);

    //点赞
    @GET("commentProxy/like")
    Call<ComicServerBean<SendCommentlModel>> likeComment(
            @QueryMap Map<String, String> params
    );

    //点赞
    @GET("commentProxy/like")
    Call<CommentCommonModel<SendCommentlModel>> fablousFeed(
            @QueryMap Map<String, String> params
    );

    /**
     * Uses the same unlike path as cancelLikeComment but parses the reply into CommentCommonModel,
     * the same wrapper fablousFeed uses for the like path.
     */
    @GET("commentProxy/unlike")
    Call<CommentCommonModel<SendCommentlModel>> cancelFablousFeed(
            @QueryMap Map<String, String> params
    );

    //取消点赞
    @GET("commentProxy/unlike")
    Call<ComicServerBean<SendCommentlModel>> cancelLikeComment(
            @QueryMap Map<String, String> params
    );

    //删除评论
    @GET("commentProxy/delete_comment")
    Call<ComicServerBean<SendCommentlModel>> deleteFlatComment(
            @QueryMap Map<String, String> params
    );

    //删除评论
    @GET("commentProxy/delete_comment")
    Call<CommentCommonModel<SendCommentlModel>> deleteComment(
            @QueryMap Map<String, String> params
    );


//点赞
    @GET("commentProxy/like")
    Call<ComicServerBean<LikeBean>> likeFeed(
            @QueryMap Map<String, String> params
    );

    //点赞
    @GET("/views/episodeLike")
    Call<ComicServerBean<LikeBean>> likeCommentFeed(
            @QueryMap Map<String, String> params
    );

    //查询评论相关点赞数和评论总数
    @GET("views/comment/feedDetailInfo")
    Call<ComicServerBean<List<FlatCommentBean>>> getComicFeed(
            @QueryMap Map<String, String> queryMap);

    /**
     * Returns the full comment list as a FlatAllCommentListBean; the caller sets paging and target
     * ids through the query map.
     */
    @GET("views/comment/list")
    Call<ComicServerBean<FlatAllCommentListBean>> getVideoAllCommentList(
            @QueryMap Map<String, String> queryMap);

    /**
     * Unlike sendCommentsByPost, the form fields come first, the query map second, and the reply
     * is wrapped in CommentCommonModel instead of ComicServerBean.
     */
    @FormUrlEncoded
    @POST("views/comment/publish")
    Call<CommentCommonModel<SendCommentlModel>> publishComment(
            @FieldMap Map<String, String> fields,
            @QueryMap Map<String, String> queryMap);

    /**
     * Counterpart of likeFeed on the unlike path; both parse into ComicServerBean of LikeBean.
     */
    @GET("commentProxy/unlike")
    Call<ComicServerBean<LikeBean>> unLikeFeed(
            @QueryMap Map<String, String> params
    );

    /**
     * Version 3.0 feed query; the feed to load is chosen entirely by entries in the params map.
     */
    @GET("feed/3.0/query")
    Call<ComicServerBean<FeedModel>> getCommunityFeed(
            @QueryMap Map<String, String> params
    );

    /**
     * The DeleteFeedBody is serialized by the Retrofit converter as the request body, while common
     * params stay in the query string.
     */
    @POST("feed/2.0/delete")
    Call<ComicServerBean<SendCommentlModel>> deleteCommunityFeed(@Body DeleteFeedBody body, @QueryMap Map<String, String> params
    );

    //查询相关图文
    @GET("feed/1.0/album/queryFeedByAlbum")
    Call<ComicServerBean<AlbumFeedModel>> requestAlubmFeeds(
            @QueryMap Map<String, String> params
    );

    //删除发布的动态
    @GET("views/comment/delete")
    Call<ComicServerBean<FlatDeleteCommentBean>> deleteFlatFeed(
            @QueryMap Map<String, String> params
    );

    //关注作者
    @GET("user/1.0/follow")
    Call<ComicServerBean<Boolean>> doFollowAuthor(
            @QueryMap Map<String, String> params
    );

    /**
     * Values are fixed at construction, so a reused instance keeps its original timestamp.
     */
    class DeleteFeedBody {
        String uid;
        String feedId;
        String timestamp;
        /**
         * The only constructor sets this to "1", so every instance sends that delete type.
         */
        String deleteType;

        public DeleteFeedBody(String uid, String feedId) {
            this.uid = uid;
            this.feedId = feedId;
            // String concatenation turns the millisecond count into its decimal text, e.g.
            // 1234567890123 becomes "1234567890123".
            this.timestamp = System.currentTimeMillis() + "";
            this.deleteType = "1";
        }
    }


}
