package com.velreren.zt.live.room.api;

import com.velreren.zt.live.room.bean.CopyWriting;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The room's wordings by version; the path is chosen (README). */
public interface CopyWritingApi {
    @GET("zt/live/copywriting")
    Observable<CopyWriting> fetchCopyWriting(@Query("version") String version);
}
