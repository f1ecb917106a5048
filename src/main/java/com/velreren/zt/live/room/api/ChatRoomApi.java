package com.velreren.zt.live.room.api;

import com.velreren.zt.live.room.chat.ui.RoomAuthority;

import io.reactivex.Observable;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The chat room's moderation on the server: mute, unmute, admins, deletion; the paths are chosen (README). */
public interface ChatRoomApi {
    @FormUrlEncoded
    @POST("zt/live/chat/ban")
    Observable<Response<Void>> banUser(@Field("be_operator_id") long beOperatorId, @Field("chat_id") long chatId,
                                       @Field("room_id") long roomId, @Field("ban_type") String banType);

    @FormUrlEncoded
    @POST("zt/live/chat/unban")
    Observable<Response<Void>> unbanUser(@Field("be_operator_id") long beOperatorId, @Field("chat_id") long chatId,
                                         @Field("room_id") long roomId);

    @GET("zt/live/chat/authority")
    Observable<RoomAuthority> getRoomAuthority(@Query("be_operator_id") long beOperatorId, @Query("chat_id") long chatId,
                                               @Query("room_id") long roomId);

    @FormUrlEncoded
    @POST("zt/live/chat/manager/add")
    Observable<Integer> addRoomManager(@Field("be_operator_id") long beOperatorId, @Field("room_id") long roomId);

    @FormUrlEncoded
    @POST("zt/live/chat/manager/remove")
    Observable<Integer> removeRoomManager(@Field("be_operator_id") long beOperatorId, @Field("room_id") long roomId);

    @FormUrlEncoded
    @POST("zt/live/chat/delete")
    Observable<Response<Void>> deleteMessages(@Field("be_operator_id") String beOperatorId, @Field("chat_id") long chatId,
                                              @Field("room_id") long roomId, @Field("msg_ids") String msgIds);
}
