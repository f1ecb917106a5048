/*
 * Loads the logged-in user's space background decorations with DecorateApi, caches the result in
 * spaceBgBean and publishes it through mainData. getDataById and getDataPosition read that cache,
 * or the list held by MineSpaceDetialViewModel, to find an item by id. requestMergeData fetches
 * the list again and copies each item's used flag into the cached items through SkinListMerger,
 * then signals through requestMergeDate. It changes nothing until requestMainData has filled
 * spaceBgBean. setUserDefaultImage refreshes the user info and reloads the main data when that
 * succeeds.
 */
package com.iqiyi.acg.usercenter.decorate.viewmodel

import android.content.Context
import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.iqiyi.acg.api.AcgApiFactory
import com.iqiyi.acg.config.PlayerConfigHelper
import com.iqiyi.acg.runtime.basemodel.Resource
import com.iqiyi.acg.runtime.basemodules.UserInfoModule
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo
import com.iqiyi.acg.componentmodel.userinfo.IUserInfoUpdateListenerListener
import com.iqiyi.acg.runtime.baseutils.ToastHelper
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils
import com.iqiyi.acg.usercenter.utils.SkinListMerger
import com.iqiyi.dataloader.apis.DecorateApi
import com.iqiyi.dataloader.beans.decorate.SpaceBgBean

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class MineSpaceBgViewModel : BaseDecorateListViewModel<SpaceBgBean>() {

    private var canOpenSecondPage: Boolean = false
    /**
     * Public, and not read anywhere in this class.
     */
    var isSecondPageOpened = false
    private var spaceBgBean: SpaceBgBean? = null
    private val mApiDecorateServer: DecorateApi by lazy {
        AcgApiFactory.createApi(DecorateApi::class.java, PlayerConfigHelper.getPlayerCoreId())
    }

    //装扮id
    private var spaceBgId: String? = ""
    /**
     * Carries loading, success, error, or errorWithData(null) when the user is logged out.
     */
    val mainData = MutableLiveData<Resource<SpaceBgBean>>()
    val changeHeadFrame = MutableLiveData<Resource<SpaceBgBean>>()
    /**
     * Only the first request posts loading. Later reloads, such as the one after
     * setUserDefaultImage, leave the old value shown until the result arrives.
     */
    var isFirstLoad = true

    /**
     * The numeric id is compared as a string, so an item with id 12 matches "12". availableList is
     * searched before unavailableList, so the first match wins. Returns null while the cache is
     * empty, for example during a reload.
     */
    fun getDataById(id: String): SpaceBgBean.SpaceBgItem? {
        spaceBgBean?.availableList?.let {
            it.forEach { headFrameItem ->
                if (TextUtils.equals("${headFrameItem.id}", id)) {
                    return headFrameItem
                }
            }
        }
        spaceBgBean?.unavailableList?.let {
            it.forEach { headFrameItem ->
                if (TextUtils.equals("${headFrameItem.id}", id)) {
                    return headFrameItem
                }
            }
        }
        return null
    }

    /**
     * Searches the list held by MineSpaceDetialViewModel, not this class's cache. It returns 0
     * when the list is null, when data is null or when no id matches, so "not found" looks the
     * same as the first position.
     */
    fun getDataPosition(data: SpaceBgBean.SpaceBgItem?): Int {
        MineSpaceDetialViewModel.spaceBgItemList?.let { spaceBgItems ->
            for (index in spaceBgItems.indices) {
                val spaceBgItem = spaceBgItems[index]
                if (data == null) {
                    break
                }
                if (spaceBgItem.id == data.id) {
                    return index
                }
            }
        }
        return 0
    }

    //region 接口请求

    override fun requestMainData(selectType: Int) {
        // When logged out, no request is made and observers get an error at once.
        if(!UserInfoModule.isLogin()) {
            mainData.value = Resource.errorWithData(null)
            return
        }
        Observable.create<SpaceBgBean> {
            // execute() runs the call synchronously inside create, on whatever thread
            // asyncTransformer subscribes on. A null body or null data becomes onError with a bare
            // Throwable.
            val spaceBg = mApiDecorateServer.fetchSpaceBgList(AcgHttpUtil.getCommonParams())!!.execute()?.body()?.data
            if (spaceBg != null) {
                it.onNext(spaceBg)
                it.onComplete()
            } else {
                it.onError(Throwable())
            }
        }.compose(RxUtils.asyncTransformer())
            .map {
                // Both lists are tagged with viewHolderType 2 before they are published.
                it.availableList?.forEach { spaceBgItem ->
                    spaceBgItem.viewHolderType = 2
                }
                it.unavailableList?.forEach { spaceBgItem ->
                    spaceBgItem.viewHolderType = 2
                }
                it
            }
            .subscribe(object : Observer<SpaceBgBean> {
                override fun onComplete() {}
                override fun onSubscribe(d: Disposable) {
                    add(d)
                    // The cache is cleared at subscribe, so getDataById returns null and
                    // requestMergeData does nothing until onNext stores the new bean.
                    spaceBgBean = null
                    if(isFirstLoad) mainData.value = Resource.loading()
                    isFirstLoad = false
                }

                override fun onNext(t: SpaceBgBean) {
                    spaceBgBean = t
                    mainData.value = Resource.success(spaceBgBean)
                }

                override fun onError(e: Throwable) {
                    mainData.value = Resource.error(e)
                }
            })
    }

    /**
     * Holds only an empty-string success. Observers use it as a signal that the used flags in the
     * cached bean have changed.
     */
    val requestMergeDate = MutableLiveData<Resource<String>>()
    fun requestMergeData() {
        Observable.create<SpaceBgBean> {
            // Same fetch as requestMainData, but the result is not stored in spaceBgBean.
            val spaceBg = mApiDecorateServer.fetchSpaceBgList(AcgHttpUtil.getCommonParams())!!.execute()?.body()?.data
            if (spaceBg != null) {
                it.onNext(spaceBg)
                it.onComplete()
            } else {
                it.onError(Throwable())
            }
        }.compose(RxUtils.asyncTransformer())
            .map {
                it
            }
            .subscribe(object : Observer<SpaceBgBean> {
                override fun onComplete() {}
                override fun onSubscribe(d: Disposable) {
                    add(d)
                }

                override fun onNext(t: SpaceBgBean) {
                    // The merged result is looked up by item id to read each item's used flag.
                    val mergedDate = SkinListMerger.mergeSpaceBgs(t.availableList, t.unavailableList)
                    // With no cached bean, the fresh data is dropped and no signal is sent.
                    spaceBgBean?.let {
                        // A null merge result returns from onNext, so no flags change and no
                        // signal is sent.
                        if (mergedDate == null) {
                            return
                        }
                        // Only used is copied, in place. Cached items whose id is missing from the
                        // merged result keep their old flag.
                        it.availableList?.forEach { list ->
                            mergedDate?.get(list.id)?.let { mergedItem ->
                                list.used = mergedItem.used
                            }
                        }
                        it.unavailableList?.forEach { list ->
                            mergedDate?.get(list.id)?.let { mergedItem ->
                                list.used = mergedItem.used
                            }
                        }
                        requestMergeDate.value = Resource.success("")
                    }
                }

                override fun onError(e: Throwable) {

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

    fun getSpaceBgBean(): SpaceBgBean? {
        return spaceBgBean
    }

    fun setSpaceBgBean(spaceBgBean: SpaceBgBean?) {
        this.spaceBgBean = spaceBgBean
    }

    fun getSpaceBgId(): String? {
        return spaceBgId
    }

    fun setSpaceBgId(spaceBgId: String?) {
        this.spaceBgId = spaceBgId
    }

    /**
     * Context is kept by the listener until the callback runs and is used only for the toasts.
     */
    fun setUserDefaultImage(context: Context) {
        UserInfoModule.updateUserInfo(object : IUserInfoUpdateListenerListener {
            override fun onUserInfoChanged(isLogin: Boolean, lastUserInfo: AcgUserInfo?, currentUserInfo: AcgUserInfo?) {
                ToastHelper.showToast(context, "装扮成功")
                // Reloads the list so the used state can reflect the change; the -1 is ignored by
                // requestMainData.
                requestMainData(-1)
            }

            override fun onError(throwable: Throwable?) {
                ToastHelper.showToast(context, "装扮失败, 点击重试")
            }
        })
    }

    //endregion get/set

}
