/*
 * Declares the Retrofit GET call for the edited comic list; query parameters come in as a map and
 * the body as wrapped ComicRankData.
 */
package com.iqiyi.acg.feedpublishcomponent.worklist

import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean
import com.iqiyi.dataloader.beans.rank.ComicRankData
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.QueryMap

interface WorkListApi {

    @GET("views/1.0/classify/comicedit_list")
    fun fetchEditList(@QueryMap map: Map<String, String>?): Call<ComicServerBean<ComicRankData>>?
}
