package com.iqiyi.acg.biz.cartoon.comment.presenter;

import com.iqiyi.acg.biz.cartoon.model.CommentDetail;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.dataloader.beans.CommentReplyDetail;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * A circle comment's detail and its replies: a page of them, a new one, and its removal.
 */
public interface CommentReplyApi {

    /** One page of a comment's replies, with its hot replies. */
    class ReplyPage {
        public List<CommentReplyDetail> replies;
        public List<CommentReplyDetail> hotReplies;
        public int total;
        public int hotTotal;
        public boolean hasMore;
    }

    @GET("views/1.0/comment/detail")
    Call<ComicServerBean<CommentDetail>> getCommentDetail(@QueryMap Map<String, String> params);

    @GET("views/1.0/comment/replies")
    Call<ComicServerBean<ReplyPage>> getReplies(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("views/1.0/comment/reply")
    Call<ComicServerBean<CommentReplyDetail>> sendReply(@QueryMap Map<String, String> params,
                                                        @FieldMap Map<String, String> fields);

    @GET("views/1.0/comment/deleteReply")
    Call<ComicServerBean<Object>> deleteReply(@QueryMap Map<String, String> params);
}
