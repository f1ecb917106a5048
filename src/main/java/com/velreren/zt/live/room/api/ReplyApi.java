package com.velreren.zt.live.room.api;

import com.velreren.zt.live.room.apiservice.http.ResponseT;
import com.velreren.zt.live.room.bean.liveroom.reply.ReplySendResultInfo;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** Replies to the anchor's messages; the path is chosen (README). */
public interface ReplyApi {
    @FormUrlEncoded
    @POST("zt/live/host/reply")
    Observable<ResponseT<ReplySendResultInfo>> sendReply(@Field("room_id") long roomId, @Field("chat_id") long chatId,
                                                         @Field("comment_id") long commentId, @Field("content") String content);
}
