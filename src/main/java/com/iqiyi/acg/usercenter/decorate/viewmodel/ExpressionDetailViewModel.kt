/*
 * Sends a request that switches an emoji's use status and publishes the server's boolean answer,
 * wrapped in a Resource, through emojiUseStatusLiveData. changeEmojiUseStatus builds the request
 * from the common parameters plus type and emojiId and runs it through RxUtils.asyncTransformer.
 * Its subscription is registered with the base class through add and removed again on error. The
 * list, detail and page LiveData fields are only declared here, and requestMainData has no body.
 */
package com.iqiyi.acg.usercenter.decorate.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.iqiyi.acg.api.AcgApiFactory
import com.iqiyi.acg.config.PlayerConfigHelper
import com.iqiyi.acg.runtime.basemodel.Resource
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils
import com.iqiyi.dataloader.beans.decorate.ExpressionDetailBean
import com.iqiyi.dataloader.emojis.EmojiDetailBean
import com.iqiyi.dataloader.emojis.douya.EmoticonApi

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class ExpressionDetailViewModel : BaseDecorateListViewModel<ExpressionDetailBean>() {
    /**
     * Created on first use and bound to the player core id from PlayerConfigHelper.
     */
    private val mApiCartoonServer : EmoticonApi by lazy {
        AcgApiFactory.createApi<EmoticonApi>(EmoticonApi::class.java, PlayerConfigHelper.getPlayerCoreId())
    }
    val pageNumText: MutableLiveData<Int> = MutableLiveData()

    /**
     * Assigned only in onSubscribe of changeEmojiUseStatus, so reading it before the first call
     * throws.
     */
    lateinit var emojiUseStatusDisposable: Disposable
    var emojiDetailListLiveData: MutableLiveData<List<EmojiDetailBean>> = MutableLiveData()
    var emojiDetailLiveData: MutableLiveData<EmojiDetailBean> = MutableLiveData()
    /**
     * Private mutable backing field; observers get the read-only emojiUseStatusLiveData view of
     * it.
     */
    private val _emojiUseStatusLiveData: MutableLiveData<Resource<Boolean>> = MutableLiveData()
    val emojiUseStatusLiveData: LiveData<Resource<Boolean>> = _emojiUseStatusLiveData

    override fun requestMainData(selectType: Int) {
    }

    fun changeEmojiUseStatus(type: Int, emojiId: String){
        var params = AcgHttpUtil.getCommonParams()
        params["type"] = type.toString()
        params["emojiId"] = emojiId
        AcgHttpUtil.callForData(mApiCartoonServer.changeEmoji(params))
            .compose(RxUtils.asyncTransformer())
            .subscribe(object : Observer<Boolean> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    emojiUseStatusDisposable = d
                    add(emojiUseStatusDisposable)
                }

                override fun onNext(t: Boolean) {
                    _emojiUseStatusLiveData.value = Resource.success(t)
                }

                override fun onError(e: Throwable) {
                    remove(emojiUseStatusDisposable)
                    _emojiUseStatusLiveData.value = Resource.error(e)
                }
            })
    }

}
