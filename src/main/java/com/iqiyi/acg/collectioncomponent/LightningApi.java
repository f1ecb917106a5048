package com.iqiyi.acg.collectioncomponent;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The light-book shelf requests of LightningCollectionOperationActivity: add or delete one book of
 * the signed-in user. The paths are a reading (the caller names only add and delete); they sit
 * under "books/" like the other light-book requests.
 */
public interface LightningApi {
    @GET("books/bookshelf/add")
    Call<LightningResponse> add(@QueryMap Map<String, String> params, @Query("bookId") String bookId,
            @Query("userId") String userId, @Query("authCookie") String authCookie);

    @GET("books/bookshelf/delete")
    Call<LightningResponse> delete(@QueryMap Map<String, String> params, @Query("bookId") String bookId,
            @Query("userId") String userId, @Query("authCookie") String authCookie);
}
