package com.velreren.zt.live.room.api;

import com.velreren.zt.live.room.bean.HostMsgData;
import com.velreren.zt.live.room.bean.HostMsgVoteResp;
import com.velreren.zt.live.room.bean.HostSns;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The anchor's messages of a room; the path is chosen (README). */
public interface HostApiService {
    @GET("zt/live/host/messages")
    Observable<HostMsgData> getHostMsgList(@Query("chat_id") long chatId,
                                                      @Query("live_track_id") long liveTrackId,
                                                      @Query("page") int page);

    @FormUrlEncoded
    @POST("zt/live/host/vote")
    Observable<HostMsgVoteResp> vote(@Field("pid") long pid, @Field("topic_id") long topicId,
                                                @Field("answer") int answer);

    /** The host's card: fans, likes, whether the user follows, and the jump to the host's page. */
    @GET("zt/live/host/sns")
    Observable<HostSns> getHostSns(@Query("host_id") long hostId);

    /** Follows (1) or unfollows (0) the host. */
    @FormUrlEncoded
    @POST("zt/live/host/follow")
    Observable<Object> follow(@Field("user_id") String userId, @Field("host_id") long hostId,
                              @Field("action") int action);
}
