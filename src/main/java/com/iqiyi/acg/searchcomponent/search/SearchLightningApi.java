/*
 * Retrofit interface for paged keyword search and hot search words on the books service.
 */
package com.iqiyi.acg.searchcomponent.search;

import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.searchcomponent.model.SearchHotData;
import com.iqiyi.acg.searchcomponent.model.SearchResultData;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface SearchLightningApi {

    /**
     * Returns one page of results for a keyword within a category. The page and category numbers
     * are sent as query parameters next to the shared map.
     */
    @GET("/books/acnKeyword")
    Call<ComicServerBean<SearchResultData>> searchAllResult(@Query("keyword") String keyword,
                                                            @Query("page") int nextPage,
                                                            @Query("category") int categoryType,
                                                            @QueryMap Map<String, String> param);


    /**
     * Unlike searchAllResult, this response is parsed straight into SearchHotData with no
     * ComicServerBean wrapper. The path has no leading slash, so it resolves under the base URL's
     * path.
     */
    @GET("books/acnHotSearch")
    Call<SearchHotData> searchHotWord(@QueryMap Map<String, String> param);
}
