/*
 * Declares the Retrofit endpoints of the emoji service. Each is a GET request whose query
 * parameters come from a map the caller supplies, and each reply wraps its payload type in
 * ComicServerBean.
 */
package com.iqiyi.dataloader.emojis.douya

import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean
import com.iqiyi.dataloader.emojis.AllEmojiListBean
import com.iqiyi.dataloader.emojis.EmojiDetailBean
import com.iqiyi.dataloader.emojis.EmojiDetailIconInfoBean
import com.iqiyi.dataloader.emojis.EmoticonsBean
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.QueryMap

/**
 * The methods return Call objects, so no request is sent until the Call is executed or enqueued;
 * DouyaEmotionUtil passes the startUp and fetchUsedEmojis calls to AcgHttpUtil.callForData.
 */
interface EmoticonApi {

    /**
     * 获取贴图信息
     */
    @GET("common/1.0/emoji/getEmoticons")
    fun fetchEmoticons(
        @QueryMap params: Map<String, String>
    ): Call<ComicServerBean<EmojiDetailIconInfoBean>>

    /**
     * 获取所有表情包
     */
    @GET("common/1.0/emoji/all")
    fun fetchAllEmojis(@QueryMap params: Map<String, String>): Call<ComicServerBean<AllEmojiListBean>>

    /**
     * 获取常用表情
     */
    @GET("common/1.0/emoji/getUsed")
    fun fetchUsedEmojis(@QueryMap params: Map<String, String>): Call<ComicServerBean<List<EmojiDetailBean>>>

    /**
     * 更换表情
     */
    @GET("common/1.0/emoji/change")
    fun changeEmoji(@QueryMap params: Map<String, String>): Call<ComicServerBean<Boolean>>

    /**
     * 获取表情包
     */
    @GET("common/1.0/emoji/startUp")
    fun startUp(@QueryMap params: Map<String, String>): Call<ComicServerBean<EmoticonsBean>>
}
