package com.velreren.zt.live.room.api;

import com.velreren.zt.live.room.bean.liveroom.ThemePreview;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The theme a room's owner is previewing, which the room polls while it syncs its theme. */
public interface ThemeApiService {
    /** The path and the query names are readings; the room asks type 0, status 1 for its room. */
    @GET("zt/live/theme/preview")
    Observable<ThemePreview> getThemePreview(@Query("type") int type, @Query("status") int status,
                                             @Query("room_id") String roomId, @Query("partner_id") String partnerId);
}
