package com.velreren.zt.live.room.api;

import com.velreren.zt.live.room.bean.liveroom.LastMsgBean;
import com.velreren.zt.live.room.bean.liveroom.SendMsgResult;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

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

    /** The chat's last messages, shown as a room connects (path and name: readings). */
    @GET("zt/live/chat/last")
    Observable<List<LastMsgBean>> getLastMessages(@Query("chat_id") String chatId);
}
