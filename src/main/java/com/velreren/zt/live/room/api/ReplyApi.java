package com.velreren.zt.live.room.api;

import com.velreren.zt.live.room.bean.liveroom.reply.ReplyHistoryInfo;
import com.velreren.zt.live.room.bean.liveroom.reply.ReplyResultInfo;
import com.velreren.zt.live.room.bean.liveroom.reply.ReplySendResultInfo;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** Replies to the anchor's messages and their likes (answered with code and msg alone); the paths are chosen (README). */
public interface ReplyApi {
    @FormUrlEncoded
    @POST("zt/live/host/reply")
    Observable<ReplySendResultInfo> sendReply(@Field("room_id") long roomId, @Field("chat_id") long chatId,
                                                         @Field("comment_id") long commentId, @Field("content") String content);

    @FormUrlEncoded
    @POST("zt/live/host/reply/like")
    Observable<ResponseBody> like(@Field("comment_id") long commentId);

    @FormUrlEncoded
    @POST("zt/live/host/reply/unlike")
    Observable<ResponseBody> unlike(@Field("comment_id") long commentId);

    /** A page (size entries after the history id; none: the newest) of the user's reply history in the live. */
    @GET("zt/live/host/reply/history")
    Observable<ReplyHistoryInfo> getReplyHistory(@Query("live_track_id") long liveTrackId,
                                                 @Query("last_history_id") String lastHistoryId,
                                                 @Query("size") int size);

    /** A host comment with a page of its replies (those after the comment id; 0: the first page). */
    @GET("zt/live/host/reply/list")
    Observable<ReplyResultInfo> getReplyList(@Query("root_comment_id") long rootCommentId,
                                             @Query("comment_id") long commentId, @Query("type") int type);
}
