package com.velreren.zt.live.room.api;

import com.google.gson.JsonObject;
import com.velreren.zt.live.room.bean.liveroom.CarouselAuthResult;
import com.velreren.zt.live.room.bean.liveroom.CarouselPlayList;
import com.velreren.zt.live.room.bean.liveroom.ChannelInfo;
import com.velreren.zt.live.room.bean.liveroom.LiveRoomInfo;
import com.velreren.zt.live.room.bean.liveroom.FansRank;
import com.velreren.zt.live.room.bean.liveroom.PlayFeedBackResult;
import com.velreren.zt.live.room.bean.liveroom.RankInfo;
import com.velreren.zt.live.room.bean.liveroom.ReportItem;
import com.velreren.zt.live.room.bean.liveroom.RoomConfig;
import com.velreren.zt.live.room.bean.liveroom.ShareInfo;
import com.velreren.zt.live.room.bean.liveroom.StopInfo;
import com.velreren.zt.live.room.bean.liveroom.UpvoteInterval;
import com.velreren.zt.live.room.bean.liveroom.initialattach.FansInfo;
import com.velreren.zt.live.room.bean.liveroom.initialattach.InitialAttachInfo;

import java.util.List;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import com.velreren.zt.live.room.bean.liveroom.ViewMoreGroup;
import com.velreren.zt.live.room.bean.liveroom.initialattach.SubscribeList;
import com.velreren.zt.live.room.bean.liveroom.webplugin.WebWidgetConfigure;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/** The live room's requests on the API server; the paths are chosen (README). */
public interface ApiService {
    /** Whether the user may watch the carousel's video (qp_id) now. */
    @GET("zt/live/carousel/auth")
    Observable<CarouselAuthResult> authCarousel(@Query("qp_id") String qpId, @Query("auth_cookie") String authCookie);

    @FormUrlEncoded
    @POST("zt/live/anchor/follow")
    Observable<FansInfo> follow(@Field("partner_id") String partnerId, @Field("room_id") String roomId,
                                           @Field("user_id") String userId, @Field("action") int action);

    /** The user's state in the room, at the address that the room's data gives. */
    @GET
    Observable<InitialAttachInfo> getInitialAttach(@Url String url, @Query("room_id") String roomId);

    /** The room's whole description (path and names: readings). */
    @GET("zt/live/room/info")
    Observable<LiveRoomInfo> getRoomInfo(@Query("room_id") String roomId, @Query("device_id") String deviceId);

    @GET("zt/live/room/config")
    Observable<RoomConfig> getRoomConfig(@Query("room_id") String roomId,
                                                    @Query("live_studio_id") long liveStudioId,
                                                    @Query("config_version") String configVersion,
                                                    @Query("live_track_id") long liveTrackId);

    @FormUrlEncoded
    @POST("zt/live/program/subscribe")
    Observable<JsonObject> subscribeProgram(@Field("live_track_id") String liveTrackId,
                                                       @Field("action") String action);

    @GET("zt/live/room/share")
    Observable<ShareInfo> getShareInfo(@Query("room_id") String roomId);

    /** The reasons a user may report, for the given kind of target ("studio": a live room). */
    @GET("zt/live/report/types")
    Observable<List<ReportItem>> getReportTypes(@Query("biz") String biz);

    /** The answer comes as it is: the report screen reads its code and message itself. */
    @POST("zt/live/report/submit")
    Observable<ResponseBody> submitReport(@Body RequestBody body);

    @POST("zt/live/feedback/submit")
    Observable<PlayFeedBackResult> postFeedback(@Body RequestBody body);

    @GET("zt/live/room/channels")
    Observable<List<ChannelInfo>> getChannelList(@Query("studio_id") String studioId);

    @GET("zt/live/room/carousel")
    Observable<CarouselPlayList> getCarouselPlayList(@Query("partner_id") String partnerId, @Query("room_id") String roomId);

    /** The ended live's recorded lives (the end mask's card). */
    @GET("zt/live/room/stop_info")
    Observable<StopInfo> fetchStopInfo(@Query("live_id") String liveId, @Query("user_id") String userId);

    /** Sends the user's praise clicks; answers when to send the next ones. */
    @FormUrlEncoded
    @POST("zt/live/room/upvote")
    Observable<UpvoteInterval> upvote(@Field("user_id") String userId, @Field("room_id") String roomId,
                                      @Field("count") int count, @Field("qipu_id") long qpId,
                                      @Field("type") int type, @Field("source") int source);

    /** The room's web widgets for the programme. */
    @GET("zt/live/room/web_widgets")
    Observable<WebWidgetConfigure> getWebWidgetConfigure(@Query("program_id") String programId,
                                                         @Query("category_id") long categoryId,
                                                         @Query("sub_category_id") long subCategoryId);

    /** The video groups the introduce tab recommends under the room's programme. */
    @GET("zt/live/room/recommend_groups")
    Observable<List<ViewMoreGroup>> getViewMoreGroups(@Query("room_id") String roomId, @Query("user_id") String userId,
                                                      @Query("source") String source, @Query("auth_key") String authKey);

    /** A page (from 1) of a recommended group's videos. */
    @GET("zt/live/room/recommend_group")
    Observable<ViewMoreGroup> getMoreGroup(@Query("studio_id") String studioId, @Query("live_track_id") long liveTrackId,
                                           @Query("user_id") String userId, @Query("group_id") String groupId,
                                           @Query("group_type") String groupType, @Query("page") int page);

    /** A page (from 1) of the room's coming shows. */
    @GET("zt/live/program/subscribe_list")
    Observable<SubscribeList> getSubscribeList(@Query("studio_id") String studioId, @Query("page") int page);

    /** The rank tab's rankings of the given types (0 star, 1 fans, 3 total fans, joined with commas). */
    @GET("zt/live/rank/info")
    Observable<RankInfo> getRankInfo(@Query("user_id") String userId, @Query("room_id") String roomId,
                                     @Query("live_track_id") long liveTrackId, @Query("auth_key") String authKey,
                                     @Query("types") String types);

    /** One star's fans ranking in the room. */
    @GET("zt/live/rank/star_fans")
    Observable<FansRank> getFansRank(@Query("user_id") String userId, @Query("room_id") String roomId,
                                     @Query("live_track_id") long liveTrackId, @Query("star_id") String starId);
}
