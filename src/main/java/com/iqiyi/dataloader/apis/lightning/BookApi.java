/*
 * Retrofit interface with two GET calls that send a caller-built query map and return book detail
 * or catalog data wrapped in ComicServerBean.
 */
package com.iqiyi.dataloader.apis.lightning;

import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.dataloader.beans.lightning.BookDetailBean;
import com.iqiyi.dataloader.beans.lightning.CatalogBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface BookApi {
    @GET("/book/detail")
    Call<ComicServerBean<BookDetailBean>> getBookDetail(@QueryMap Map<String, String> params);

    /**
     * With no leading slash, this path resolves relative to the base URL's path; the detail path
     * resolves from the host root.
     */
    @GET("book/catalog/v1.4.0")
    Call<ComicServerBean<CatalogBean>> getBookCatalog(@QueryMap Map<String, String> params);
}
