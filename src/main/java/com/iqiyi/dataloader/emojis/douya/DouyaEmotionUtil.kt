/*
 * Loads emoji data for the picker. A startup request returns the album lists, and a second request
 * returns the user's frequently used emojis. Each result is saved as JSON in a private
 * SharedPreferences file and read back from it when its request fails. queryEmoticons combines
 * both streams into one Pair. The API object and the preferences handle are created lazily on
 * first use.
 */
package com.iqiyi.dataloader.emojis.douya

import android.content.Context
import androidx.core.content.edit
import androidx.core.util.Pair
import com.google.gson.reflect.TypeToken
import com.iqiyi.acg.api.AcgApiFactory
import com.iqiyi.acg.config.PlayerConfigHelper
import com.iqiyi.acg.runtime.animation.AppGlobals
import com.iqiyi.acg.runtime.baseutils.JsonUtils
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil
import com.iqiyi.dataloader.emojis.DyEmojiAlbumDetailBean
import com.iqiyi.dataloader.emojis.EmojiDetailBean
import com.iqiyi.dataloader.emojis.EmojiDetailIconInfoBean
import com.iqiyi.dataloader.emojis.EmojiIconBean
import com.iqiyi.dataloader.emojis.EmoticonsBean
import io.reactivex.Observable
import io.reactivex.functions.BiFunction

class DouyaEmotionUtil {

    companion object {
        /**
         * One preferences file holds both lists as JSON strings: the album list under KEY_ALL and
         * the used list under KEY_USED.
         */
        private const val CACHE_FILE_NAME = "emotion_net"
        private const val KEY_ALL = "all"
        private const val KEY_USED = "used"
    }

    /**
     * Built on first access through AcgApiFactory, with the player core id as its second argument.
     */
    private val emoticonApi: EmoticonApi by lazy {
        AcgApiFactory.createApi(
            EmoticonApi::class.java,
            PlayerConfigHelper.getPlayerCoreId()
        )
    }

    private val emoticonCache by lazy {
        // This is null when appContext is null; the safe calls below then skip every cache write,
        // and every fallback yields an empty list.
        AppGlobals.appContext?.getSharedPreferences(CACHE_FILE_NAME, Context.MODE_PRIVATE)
    }

    private fun startUp(): Observable<List<EmojiDetailIconInfoBean>> {
        return AcgHttpUtil.callForData(emoticonApi.startUp(AcgHttpUtil.getCommonParams()))
            .map { data ->

                val douyaEmojiAlbumList = data?.statics?.filter {
                    // Static albums whose emoticon list is null or empty are dropped before
                    // conversion.
                    !it.emoticonList.isNullOrEmpty()
                }?.map { album ->
                    val douyaEmojiDetail = album.emoticonList.filter {
                        // Emoticons without a picture URL are dropped, so an album that passed the
                        // filter above can still end up with zero icons.
                        !it.picUrl.isNullOrEmpty()
                    }.map { emojiBean ->
                        EmojiIconBean(
                            emojiBean.name,
                            emojiBean.picUrl,
                            0,
                            emojiBean.id,
                            emojiBean.name,
                            emojiBean.picUrl,
                            0,
                            emojiBean.name
                        )
                    }
                    // The album cover is the cdnUrl of the first kept icon, or null when no icon
                    // was kept.
                    EmojiDetailIconInfoBean(
                        douyaEmojiDetail,
                        DyEmojiAlbumDetailBean(
                            album.id,
                            album.name,
                            douyaEmojiDetail.getOrNull(0)?.cdnUrl,
                            album.emojiId,
                            album.emojiType
                        )
                    )
                }

                // Server albums are copied into a mutable list, so the static albums can be
                // prepended; a null response gives an empty list.
                val tempList = data?.albums?.toMutableList() ?: mutableListOf()

                if (!douyaEmojiAlbumList.isNullOrEmpty()) {
                    // Static albums go ahead of server albums: statics A and B with albums C give
                    // A, B, C.
                    tempList.addAll(0, douyaEmojiAlbumList)
                }

                tempList.toList()
            }
            .doOnNext { data ->
                if (data.isNotEmpty()) {
                    // Only a non-empty result is written, so an empty response leaves the last
                    // cached list in place.
                    emoticonCache?.edit {
                        putString(KEY_ALL, JsonUtils.toJson(data))
                    }
                }
            }
            .onErrorResumeNext(
                Observable.create { emitter ->
                    val listType = object : TypeToken<List<EmojiDetailIconInfoBean>>() {}.type
                    // On an upstream error the cached JSON is parsed back instead; a missing
                    // preferences file or a null parse result gives an empty list.
                    val cacheData: List<EmojiDetailIconInfoBean> =
                        emoticonCache?.getString(KEY_ALL, "")?.let {
                            JsonUtils.fromJson(it, listType) as List<EmojiDetailIconInfoBean>?
                        } ?: emptyList()
                    emitter.onNext(cacheData)
                }
            )
    }

    /**
     * 获取常用
     */
    fun getUsedEmojiList(): Observable<List<EmojiDetailBean>> =
        AcgHttpUtil.callForData(emoticonApi.fetchUsedEmojis(AcgHttpUtil.getCommonParams()))
            .doOnNext { data ->
                if (data.isNotEmpty()) {
                    emoticonCache?.edit {
                        putString(KEY_USED, JsonUtils.toJson(data))
                    }
                }
            }
            .onErrorReturn {
                // Same fallback as the album list: an error is replaced by the cached used list,
                // or by an empty list.
                val listType = object : TypeToken<List<EmojiDetailBean>>() {}.type
                val cacheData: List<EmojiDetailBean> =
                    emoticonCache?.getString(KEY_USED, "")?.let {
                        JsonUtils.fromJson(it, listType) as List<EmojiDetailBean>?
                    } ?: emptyList()
                cacheData
            }

    /**
     * 获取常用和贴图
     */
    fun queryEmoticons(): Observable<Pair<List<EmojiDetailIconInfoBean>, List<EmojiDetailBean>>> {
        // zip emits only after both streams have emitted and pairs their items in order, so a slow
        // used-emoji request also delays the album list.
        return Observable.zip(startUp(), getUsedEmojiList(),
            BiFunction { iconInfos, usedEmojis -> Pair(iconInfos, usedEmojis) })
    }
}
