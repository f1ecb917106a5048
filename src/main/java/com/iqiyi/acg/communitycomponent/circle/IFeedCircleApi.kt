/*
 * Declares the Retrofit GET endpoints for circle data. Each method returns an unexecuted Call that
 * wraps a CartoonServerBean. Entries in requestParams are added as query parameters next to any
 * named @Query values. create builds an instance through AcgApiFactory for a given base url.
 */
package com.iqiyi.acg.communitycomponent.circle

import com.iqiyi.acg.api.AcgApiFactory
import com.iqiyi.acg.biz.cartoon.model.CartoonServerBean
import com.iqiyi.dataloader.beans.feed.CircleTypeVo
import com.iqiyi.dataloader.beans.feed.CircleVo
import com.iqiyi.dataloader.beans.feed.CircleVoList
import com.iqiyi.dataloader.beans.feed.CircleVoListV1

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface IFeedCircleApi {

    @GET("feed/1.0/circle/getCircleTypeList")
    fun getCircleTypeList(@QueryMap requestParams: Map<String, String>): Call<CartoonServerBean<List<CircleTypeVo>>>
    /**
     * Its CircleVoListV1 body supplies the circle list and isEnd that getCircleCombineList reads.
     */
    @GET("feed/1.0/circle/getJoinCircleListByUserWithPage")
    fun getJoinCircleListByUserWithPage(@QueryMap requestParams: Map<String, String>,
                                        @Query("pageNo") pageNo: Int,
                                        @Query("pageSize") pageSize: Int): Call<CartoonServerBean<CircleVoListV1>>
    /**
     * circleId and followStatus are sent as they are. The body is typed Any, so callers can only
     * inspect the envelope.
     */
    @GET("feed/1.0/circle/joinCircle")
    fun joinCircle(@QueryMap requestParams: Map<String, String>, @Query("circleId") circleId: Long, @Query("followStatus") followStatus: Int): Call<CartoonServerBean<Any>>

    @GET("feed/1.0/circle/getCircleInfoByCircleType")
    fun getCircleInfoByCircleType(@QueryMap requestParams: Map<String, String>,
                                  @Query("circleTypeId") circleTypeId: Long,
                                  @Query("pageNo") pageNo: Int,
                                  @Query("pageSize") pageSize: Int): Call<CartoonServerBean<CircleVoList>>

    /**
     * Returns a plain list with no end flag, which is the shape getCircleCombineList expects from
     * latestCall.
     */
    @GET("feed/1.0/circle/latelyViewCircle")
    fun getLatelyViewCircle(@QueryMap requestParams: Map<String, String>, @Query("pageNo") pageNo: Int, @Query("pageSize") pageSize: Int): Call<CartoonServerBean<List<CircleVo>>>

    companion object {

        // url is the base address handed to AcgApiFactory, and the result is cast to this
        // interface.
        fun create(url: String): IFeedCircleApi {
            return AcgApiFactory.getServerApi(IFeedCircleApi::class.java, url) as IFeedCircleApi
        }
    }
}
