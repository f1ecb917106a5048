package com.velreren.zt.live.room.api;

import com.velreren.zt.live.room.bean.ShoppingCartResult;
import com.velreren.zt.live.room.bean.ShoppingListPageResult;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** A shopping room's requests (paths and names: readings). */
public interface ShoppingApi {
    @GET("zt/live/shopping/cart")
    Observable<ShoppingCartResult> getShoppingCart(@Query("room_id") String roomId, @Query("anchor_id") String anchorId);

    /** The page after the product pageId ("0": the first page). */
    @GET("zt/live/shopping/list")
    Observable<ShoppingListPageResult> getShoppingList(@Query("room_id") String roomId, @Query("anchor_id") String anchorId,
                                                       @Query("live_track_id") String liveTrackId,
                                                       @Query("page_id") String pageId);
}
