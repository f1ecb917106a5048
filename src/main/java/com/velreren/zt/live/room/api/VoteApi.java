package com.velreren.zt.live.room.api;

import com.velreren.zt.live.room.liveroom.interactvote.bean.VoteInfo;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The room's interactive votes; the paths and names are chosen (README). */
public interface VoteApi {
    /** A vote's detail with its first page of options. */
    @GET("zt/live/vote/detail")
    Observable<VoteInfo> getVoteDetail(@Query("vote_id") long voteId, @Query("qp_id") long qpId,
                                       @Query("chat_id") long chatId);

    /** The vote's further options. */
    @GET("zt/live/vote/options")
    Observable<VoteInfo> getVoteOptions(@Query("vote_id") long voteId, @Query("qp_id") long qpId,
                                        @Query("chat_id") long chatId);

    /** A finished vote's result (the raw answer: the caller reads code and data). */
    @GET("zt/live/vote/result")
    Observable<ResponseBody> getVoteResult(@Query("vote_id") long voteId, @Query("qp_id") long qpId,
                                           @Query("chat_id") long chatId);

    /** Votes for the options (ids comma separated); invisible 1 votes without showing the name. */
    @FormUrlEncoded
    @POST("zt/live/vote/submit")
    Observable<ResponseBody> interactVote(@Field("qp_id") long qpId, @Field("chat_id") long chatId,
                                          @Field("vote_id") long voteId, @Field("option_ids") String optionIds,
                                          @Field("vote_type") int voteType, @Field("invisible") int invisible,
                                          @Field("version") String version, @Field("auth_cookie") String authCookie);
}
