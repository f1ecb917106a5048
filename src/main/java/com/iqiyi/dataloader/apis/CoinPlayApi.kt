/*
 * Declares Retrofit GET endpoints for a score balance, an energy goods catalog with exchange and a
 * lottery with draws, user info, products and win records. Every method takes caller-built query
 * parameters through @QueryMap and returns an unexecuted Call whose body is wrapped in
 * ComicServerBean. No request goes out until the caller executes or enqueues the returned Call.
 */
package com.iqiyi.dataloader.apis

import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean
import com.iqiyi.dataloader.beans.coin.CoinGoodsBean
import com.iqiyi.dataloader.beans.coin.CoinPlayCostItem
import com.iqiyi.dataloader.beans.coin.CoinPlayDraw
import com.iqiyi.dataloader.beans.coin.CoinPlayInfoBean
import com.iqiyi.dataloader.beans.coin.CoinPlayProductBean
import com.iqiyi.dataloader.beans.coin.CoinPlayUserInfoBean
import com.iqiyi.dataloader.beans.coin.CoinPlayWinInfoBean
import com.iqiyi.dataloader.beans.coin.ExChangeResult
import com.iqiyi.dataloader.beans.coin.UserScoreInfo
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.QueryMap

interface CoinPlayApi {
    /**
     * The only 2.0 path here; every other endpoint in this interface is under views/1.0.
     */
    @GET("views/2.0/score/getUserScore")
    fun fetchUserScore(@QueryMap params: Map<String, String>): Call<ComicServerBean<UserScoreInfo>>

    @GET("views/1.0/energy/getPage")
    fun fetchGoodsPage(@QueryMap params: Map<String, String>): Call<ComicServerBean<List<CoinGoodsBean>>>

    @GET("views/1.0/energy/getDetail")
    fun fetchGoodsDetail(@QueryMap params: Map<String, String>): Call<ComicServerBean<CoinGoodsBean>>

    /**
     * Exchange is a GET, so all of its inputs travel in the query string built from params.
     */
    @GET("views/1.0/energy/exchange")
    fun exchangeEnergy(@QueryMap params: Map<String, String>): Call<ComicServerBean<ExChangeResult>>

    @GET("views/1.0/energy/getUserScoreDetail")
    fun fetchUserScoreDetail(@QueryMap params: Map<String, String>): Call<ComicServerBean<List<CoinPlayCostItem>>>

    @GET("views/1.0/lottery/user_info")
    fun fetchLotteryUserInfo(@QueryMap params: Map<String, String>): Call<ComicServerBean<CoinPlayUserInfoBean>>

    @GET("views/1.0/lottery/product_info")
    fun fetchProductInfo(@QueryMap params: Map<String, String>): Call<ComicServerBean<CoinPlayProductBean>>

    /**
     * A draw is also a GET; each executed Call sends one request, so running a cloned Call sends
     * the draw again.
     */
    @GET("views/1.0/lottery/draw")
    fun drawLottery(@QueryMap params: Map<String, String>): Call<ComicServerBean<CoinPlayDraw>>

    @GET("views/1.0/lottery/user_win_history")
    fun fetchWinHistory(@QueryMap params: Map<String, String>): Call<ComicServerBean<CoinPlayInfoBean>>

    @GET("views/1.0/lottery/win_information")
    fun fetchWinInformation(@QueryMap params: Map<String, String>): Call<ComicServerBean<CoinPlayWinInfoBean>>
}
