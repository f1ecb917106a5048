/*
 * Declares Retrofit endpoints for dress-up data: owned and market suits, suit detail and wear
 * state, virtual goods order submission, comment and space backgrounds, and skin detail. All but
 * one are GETs that put caller-built params in the query string and return an unexecuted Call
 * wrapped in ComicServerBean. changeCommentBg is the one form-encoded POST.
 */
package com.iqiyi.dataloader.apis

import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean
import com.iqiyi.acg.runtime.skin.SkinInfoBean
import com.iqiyi.dataloader.beans.decorate.CommentBgInfoBean
import com.iqiyi.dataloader.beans.decorate.DecorateSuitInfoBean
import com.iqiyi.dataloader.beans.decorate.DressSuitInfoBean
import com.iqiyi.dataloader.beans.decorate.MineDecorateInfoBean
import com.iqiyi.dataloader.beans.decorate.SpaceBgBean
import com.iqiyi.dataloader.beans.decorate.SuitOrderSubmitBean
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface DecorateApi {
    @GET("common/dress/suit/mine")
    fun fetchMineSuitList(@QueryMap params: Map<String, String>): Call<ComicServerBean<List<DecorateSuitInfoBean>>>

    @GET("user/background/comment/list")
    fun fetchCommentBgList(@QueryMap params: Map<String, String>): Call<ComicServerBean<List<CommentBgInfoBean>>>

    @GET("common/dress/mine")
    fun fetchMineDecorate(@QueryMap params: Map<String, String>): Call<ComicServerBean<MineDecorateInfoBean>>

    @FormUrlEncoded
    @POST("user/background/comment/change")
    fun changeCommentBg(@QueryMap params: Map<String, String>, @Field("commentBdId") commentBdId: String, @Field("type") type: String) : Call<ComicServerBean<Any>>

    @GET("common/dress/suit/wear")
    fun fetchDressSuitWear(@QueryMap params: Map<String, String>): Call<ComicServerBean<DressSuitInfoBean>>

    /**
     * Order submission is a GET, so the order details must all be carried in params.
     */
    @GET("order/virtualGoods/submit")
    fun fetchSuitOrderSubmit(@QueryMap params: Map<String, String>): Call<ComicServerBean<SuitOrderSubmitBean>>

    @GET("common/dress/suit/market/list")
    fun fetchSuitMarketList(@QueryMap params: Map<String, String>): Call<ComicServerBean<List<DecorateSuitInfoBean>>>

    @GET("common/dress/suit/detail")
    fun fetchSuitDetail(@QueryMap params: Map<String, String>): Call<ComicServerBean<DecorateSuitInfoBean>>

    /**
     * Unlike the methods above, this one and fetchSkinDetail accept a nullable map and declare a
     * nullable Call, so callers must handle a null result.
     */
    @GET("user/background/space/list")
    fun fetchSpaceBgList(@QueryMap params: Map<String, String>?): Call<ComicServerBean<SpaceBgBean>>?

    @GET("common/2.0/skin/detail")
    fun fetchSkinDetail(@QueryMap params: Map<String, String>?): Call<ComicServerBean<SkinInfoBean>>?
}
