package com.velreren.zt.live.room.api;

import com.velreren.zt.live.room.bean.liveroom.SendMsgResult;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** The room's chat on the server: a user's line posted to the room's chat, plain or coloured; the path is chosen (README). */
public interface ChatApiService {
    @FormUrlEncoded
    @POST("zt/live/chat/send")
    Observable<SendMsgResult> sendMessage(@Field("chat_id") long chatId, @Field("msg") String msg,
                                                     @Field("type") int type);

    /** A line in the user's danmaku colour. */
    @FormUrlEncoded
    @POST("zt/live/chat/send")
    Observable<SendMsgResult> sendColorMessage(@Field("chat_id") long chatId, @Field("msg") String msg,
                                                          @Field("type") int type, @Field("color") String color);
}
