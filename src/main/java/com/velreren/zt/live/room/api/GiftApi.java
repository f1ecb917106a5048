package com.velreren.zt.live.room.api;

import com.velreren.zt.live.room.bean.liveroom.gift.Balance;
import com.velreren.zt.live.room.bean.liveroom.gift.FreeGiftInfo;
import com.velreren.zt.live.room.bean.liveroom.gift.GiftPresentResult;
import com.velreren.zt.live.room.bean.liveroom.gift.GiftStarInfo;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The room's gift requests; the paths are chosen (README). */
public interface GiftApi {
    @GET("zt/live/gift/list")
    Observable<GiftStarInfo> getGiftStars(@Query("room_id") String roomId, @Query("type") int type,
                                                     @Query("live_track_id") String liveTrackId);

    @GET("zt/live/gift/balance")
    Observable<Balance> getBalance(@Query("room_id") String roomId);

    @FormUrlEncoded
    @POST("zt/live/gift/present")
    Observable<GiftPresentResult> presentGift(@Field("room_id") String roomId, @Field("gift_id") String giftId,
                                                         @Field("count") String count,
                                                         @Field("live_track_id") String liveTrackId,
                                                         @Field("random") String random,
                                                         @Field("recipient_type") int recipientType);

    /** Claims the room's free gift (type 2: sent to the anchor); answers the next free gift. */
    @FormUrlEncoded
    @POST("zt/live/gift/free/receive")
    Observable<FreeGiftInfo> receiveFreeGift(@Field("type") int type, @Field("anchor_id") String anchorId,
                                             @Field("studio_id") long studioId,
                                             @Field("live_track_id") long liveTrackId,
                                             @Field("gift_id") String giftId);
}
