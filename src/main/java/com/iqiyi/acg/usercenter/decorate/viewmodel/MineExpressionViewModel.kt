/*
 * Loads the whole emoji list for this decoration page through EmoticonApi and publishes it as a
 * Resource in allEmojiListLiveData: loading on subscribe, then success or error. Before
 * publishing, every item in both getList and unGetList gets viewHolderType 4. The second-page flag
 * and the emoji id are plain state kept for callers through the accessors.
 */
package com.iqiyi.acg.usercenter.decorate.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.iqiyi.acg.api.AcgApiFactory
import com.iqiyi.acg.config.PlayerConfigHelper
import com.iqiyi.acg.runtime.basemodel.Resource
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils
import com.iqiyi.dataloader.emojis.AllEmojiListBean
import com.iqiyi.dataloader.emojis.EmojiDetailBean
import com.iqiyi.dataloader.emojis.douya.EmoticonApi

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 表情
 */
class MineExpressionViewModel : BaseDecorateListViewModel<EmojiDetailBean>() {

    /**
     * Only read and written through getCanOpenSecondPage and setCanOpenSecondPage; nothing in this
     * class consults it.
     */
    private var canOpenSecondPage: Boolean = false
    /**
     * Lazy, so the API object is built on the first request and reused after that.
     */
    private val mApiDouYaServer: EmoticonApi by lazy {
        AcgApiFactory.createApi(EmoticonApi::class.java, PlayerConfigHelper.getPlayerCoreId())
    }

    //装扮id
    private var emojiId: String? = ""

    //region 接口请求

    override fun requestMainData(selectType: Int) {
        // selectType is ignored, so every call fetches the full list again.
        getAllEmojiList()
    }

    /**
     * Assigned in onSubscribe before onError can run. Reading it before the first request throws
     * UninitializedPropertyAccessException.
     */
    lateinit var allEmojiListDisposable: Disposable
    private val _allEmojiListLiveData = MutableLiveData<Resource<AllEmojiListBean>>()
    val allEmojiListLiveData: LiveData<Resource<AllEmojiListBean>> = _allEmojiListLiveData

    private fun getAllEmojiList() {
        AcgHttpUtil.callForData(mApiDouYaServer.fetchAllEmojis(AcgHttpUtil.getCommonParams()))
            .compose(RxUtils.asyncTransformer())
            .map {
                // Items from both lists get the same viewHolderType, 4, before they reach the
                // LiveData.
                it.getList.forEach { allEmojiDetail -> allEmojiDetail.viewHolderType = 4 }
                it.unGetList.forEach { allEmojiDetail -> allEmojiDetail.viewHolderType = 4 }
                it
            }
            .subscribe(object : Observer<AllEmojiListBean> {
                override fun onComplete() {}
                override fun onSubscribe(d: Disposable) {
                    // Kept in a field so that onError can hand the same disposable to remove.
                    allEmojiListDisposable = d
                    add(allEmojiListDisposable)
                    _allEmojiListLiveData.value = Resource.loading()
                }

                override fun onNext(t: AllEmojiListBean) {
                    _allEmojiListLiveData.value = Resource.success(t)
                }

                override fun onError(e: Throwable) {
                    // Removed only on error; after a successful load the disposable stays
                    // registered through add.
                    remove(allEmojiListDisposable)
                    _allEmojiListLiveData.value = Resource.error(e)
                }
            })
    }

    //endregion

    //region get/set

    fun getCanOpenSecondPage(): Boolean {
        return this.canOpenSecondPage
    }

    fun setCanOpenSecondPage(canOpenSecondPage: Boolean) {
        this.canOpenSecondPage = canOpenSecondPage
    }

    fun getEmojiId(): String? {
        return emojiId
    }

    fun setEmojiId(emojiId: String?) {
        this.emojiId = emojiId
    }

    //endregion get/set

}
