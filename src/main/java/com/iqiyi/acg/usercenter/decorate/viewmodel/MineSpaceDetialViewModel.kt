/*
 * Loads the space background list, merges its available and unavailable entries into a map keyed
 * by id, and applies or removes the chosen background for the user. changeSpaceBg toggles
 * selectedItem through UserInfoModule and, on success, calls requestMainData(-1) to refetch.
 * requestMainData folds the fresh data into the companion list spaceBgItemList and then posts the
 * item at position to mainData. selectedItem must be set before changeSpaceBg does anything, and
 * position must point into spaceBgItemList for a non-null result.
 */
package com.iqiyi.acg.usercenter.decorate.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.iqiyi.acg.config.PlayerConfigHelper
import com.iqiyi.acg.api.AcgApiFactory
import com.iqiyi.acg.march.bean.MarchResponse
import com.iqiyi.acg.runtime.basemodel.Resource
import com.iqiyi.acg.runtime.basemodules.UserInfoModule
import com.iqiyi.acg.runtime.baseutils.ToastHelper
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils
import com.iqiyi.acg.usercenter.utils.SkinListMerger
import com.iqiyi.dataloader.apis.DecorateApi
import com.iqiyi.dataloader.beans.decorate.SpaceBgBean
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class MineSpaceDetialViewModel: BaseDecorateListViewModel<SpaceBgBean>() {
    companion object {
        /**
         * Kept in the companion, so every instance shares one list; requestMainData updates its
         * items in place and never replaces the list.
         */
        var spaceBgItemList: MutableList<SpaceBgBean.SpaceBgItem>? = null
    }

    private val mApiDecorateServer by lazy {
        AcgApiFactory.createApi(DecorateApi::class.java, PlayerConfigHelper.getBaseUrl())
    }

    val pageNumText = MutableLiveData<Int> ()

    private val mainData = MutableLiveData<Resource<SpaceBgBean.SpaceBgItem>>()
    /**
     * Index into spaceBgItemList for the item that requestMainData reports; it is read only
     * through getOrNull.
     */
    var position = 0
    /**
     * Map from background id to item, built by SkinListMerger; null until the first successful
     * load and rebuilt on each one.
     */
    var resultData: Map<Int, SpaceBgBean.SpaceBgItem>? = null
    var selectedItem: SpaceBgBean.SpaceBgItem? = null
    var canUsed = false
    var expressionId = 0

    fun getMainData(): MutableLiveData<Resource<SpaceBgBean.SpaceBgItem>> {
        return mainData
    }

    fun changeSpaceBg(context: Context, id: Int){
        // Without a selected item there is nothing to toggle, so no request is sent.
        if(selectedItem == null) return
        // 1 applies the selected background, 0 restores the default one
        UserInfoModule.changeSpaceBg(if(!selectedItem!!.used) 1 else 0, id) { response: MarchResponse ->
            if(response.isSuccess) {
                // The toast and the new flag follow the state before the call: an unused item
                // becomes used, and a used one goes back to false.
                if(!selectedItem!!.used){
                    ToastHelper.showToast(context, "装扮成功！")
                    selectedItem!!.used = true
                }else{
                    ToastHelper.showToast(context, "已恢复默认背景")
                    selectedItem!!.used = false
                }
                // Refetches so the shared list reflects the change; requestMainData does not read
                // the -1 argument.
                requestMainData(-1)
            }else{
                // On failure the used flag is left as it was.
                ToastHelper.showToast(context, "操作失败，点击重试")
            }
        }
    }

    override fun requestMainData(selectType: Int) {
        Observable.create<SpaceBgBean> { emitter ->
            val call = mApiDecorateServer.fetchSpaceBgList(AcgHttpUtil.getCommonParams())
            val response = call!!.execute()
            // A response with no body or no data ends the stream with a bare Throwable, which
            // onError turns into Resource.error.
            response?.body()?.data?.let {
                emitter.onNext(it)
                emitter.onComplete()
            } ?: emitter.onError(Throwable())
        }
                .compose(RxUtils.asyncTransformer())
                .map {
                    return@map it
                }
                .subscribe(object : Observer<SpaceBgBean> {
                    override fun onSubscribe(d: Disposable) {
                        add(d)
                    }

                    override fun onNext(bean: SpaceBgBean) {
                        // Taken before the merge. It is null when the list is unset or position is
                        // past its end, as on an empty list.
                        val item = spaceBgItemList?.getOrNull(position)

                        resultData = SkinListMerger.mergeSpaceBgs(bean.availableList, bean.unavailableList)
                        spaceBgItemList?.let { list->
                            resultData?: return
                            list.forEach {
                            // Only list entries whose id is in the map are merged. For example,
                            // with ids 5 and 7 in the list and only 7 in the map, entry 5 is left
                            // untouched.
                            resultData!![it.id]?.let { spaceBgItem ->
                                SpaceBgBean.mergeData(it, spaceBgItem)
                                }
                            }
                        }
                        // Success is posted even when item is null, so the observer gets a success
                        // resource with no data.
                        mainData.value = Resource.success(item)
                    }

                    override fun onError(e: Throwable) {
                        mainData.value = Resource.error(e)
                    }
                    override fun onComplete() {}
                })
    }
}
