/*
 * Drives the avatar frame screen. requestMainData loads the frame list for a logged-in user,
 * prepends a local no-frame entry with id 0, moves the frame in use to just after that entry, and
 * posts the result to mainData. requestChangeIconFrame tells the server which frame to wear and
 * reports the outcome through changeHeadFrameResponse, while changeIconFrameListAll marks a frame
 * as in use locally. requestMergeData fetches the list again and merges fresh items by id into the
 * cached headFrameBean. Every main request clears headFrameBean and currentIconFrameBean first, so
 * a merge that lands before the new result publishes null.
 */
package com.iqiyi.acg.usercenter.decorate.viewmodel

import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.iqiyi.acg.api.AcgApiFactory
import com.iqiyi.acg.config.PlayerConfigHelper
import com.iqiyi.acg.runtime.basemodel.Resource
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean
import com.iqiyi.acg.runtime.basemodules.UserInfoModule
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils
import com.iqiyi.acg.runtime.event.ValueHolder
import com.iqiyi.acg.usercenter.utils.SkinListMerger
import com.iqiyi.dataloader.apis.ComicApi
import com.iqiyi.dataloader.beans.decorate.HeadFrameBean

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import org.greenrobot.eventbus.EventBus

import retrofit2.Call

class HeadFrameViewModel : BaseDecorateListViewModel<HeadFrameBean>(){
    /**
     * Created on first use and bound to the player core id from PlayerConfigHelper.
     */
    private val mApiCartoonServer : ComicApi by lazy {
        AcgApiFactory.createApi<ComicApi>(ComicApi::class.java, PlayerConfigHelper.getPlayerCoreId())
    }

    // 当前选中的头像框
    var selectedIconFrameBean: HeadFrameBean.IconFrame? = null
    // 头像框main数据
    var headFrameBean: HeadFrameBean? = null
    // 我当前正在使用的头像框
    var currentIconFrameBean: HeadFrameBean.CurrentIconFrame? = null
    /**
     * Only the first requestMainData subscription posts a loading Resource; later reloads skip
     * that state.
     */
    var isFirstLoad: Boolean = true

    //LiveData
    val selectedIconFrame: MutableLiveData<HeadFrameBean.IconFrame> = MutableLiveData()
    val currentHeadFrameUrl: MutableLiveData<String> = MutableLiveData()
    val buttomBtnText: MutableLiveData<String> = MutableLiveData()
    val mainData: MutableLiveData<Resource<HeadFrameBean>> = MutableLiveData()
    val changeHeadFrameResponse: MutableLiveData<Resource<Any>> = MutableLiveData()
    val mergeData: MutableLiveData<Resource<Any>> = MutableLiveData()


    /**
     * 本地把已选中的头像框置为已使用
     */
    fun changeIconFrameBean(item: HeadFrameBean.IconFrame?, id: Int?) {
        // Nothing happens unless both arguments are non-null and the item's id equals id; on a
        // match, currentIconFrameBean is rebuilt from id and the item's image url.
        if (null == item || null == id) return

        if (item.id == id) {
            currentIconFrameBean = HeadFrameBean.CurrentIconFrame().apply {
                this.id = id
                imageUrl = item.imageUrl
            }
            // For id 0 the LiveData republishes selectedIconFrameBean rather than the matched
            // item.
            if (id == 0) {  //使用时重置成无头像框
                selectedIconFrame.value = selectedIconFrameBean
            } else {
                selectedIconFrame.value = item
            }
        }
    }

    /**
     * 改变数据源
     */
    fun changeIconFrameListAll(id: Int) {
        // Runs the match over both lists, so any item in either list whose id equals id updates
        // the current frame and the selection.
        headFrameBean?.availableList?.forEach {
            changeIconFrameBean(it, id)
        }
        headFrameBean?.unavailableList?.forEach {
            changeIconFrameBean(it, id)
        }
    }

    /**
     * 将当前使用放到无头像框之后的第一个位置
     */
    fun changeUsedPosition(list: ArrayList<HeadFrameBean.IconFrame>, currentItem: HeadFrameBean.CurrentIconFrame?) {
        // Example: [none(0), A(5), B(7)] with current id 7 becomes [none, B, A]. The list is left
        // unchanged if the current id is 0, is not found, or currentItem is null. Index 1 relies
        // on the no-frame item sitting at index 0, which requestMainData inserts before calling
        // this.
        currentItem ?: return

        var used: HeadFrameBean.IconFrame? = null
        for (item in list) {
            if (item.id == currentItem.id){
                used = item
                if (item.id == 0){//id为0时为无头像框
                    used = null
                }
                break
            }
        }
        used?.let {
            list.remove(it)
            list.add(1, it)
        }
    }

    /**
     * Local placeholder for "no frame": id 0 is the value the other methods test for. It is
     * wearable with frameType 1.
     */
    fun createNoHeadFrameItem() : HeadFrameBean.IconFrame{
        return HeadFrameBean.IconFrame().apply {
            id = 0
            frameType = 1
            wearable = true
            frameName = "无头像框"
        }
    }

    /**
     * 保存使用中的状态
     * @param type 操作类型
     * @param iconId 设置头像框ID
     */
    fun requestChangeIconFrame(type: Int, iconId: Int) {
        // The Retrofit call runs synchronously with execute() inside create, on whichever
        // scheduler asyncTransformer applies. A thrown exception is caught and treated like a
        // failed response.
        Observable.create<String> {
            var map : HashMap<String, String> = AcgHttpUtil.getCommonParams()
            var call: Call<ComicServerBean<String>> =
                mApiCartoonServer.changeIconFrame(map, type.toString(), iconId)
            var response = try {
                call.execute()
            } catch (e: Throwable) {
                e.printStackTrace()
                null
            }
            // Success requires an HTTP 2xx status, a non-null body, a code equal to "A00000" and
            // non-null data; anything else becomes an "empty response" error.
            if (response?.isSuccessful == true && response.body()!= null && TextUtils.equals(response.body()?.code,"A00000") && response.body()!!.data != null){
                // No events are emitted once the subscriber has disposed.
                if (!it.isDisposed) {
                    it.onNext(response.body()?.data!!)
                    it.onComplete()
                }
            } else {
                it.onError(Throwable("empty response"))
            }
        }
            .compose(RxUtils.asyncTransformer())
            .subscribe(object : Observer<String> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onComplete() {

                }

                override fun onError(e: Throwable) {
                    changeHeadFrameResponse.value = Resource.error(e)
                }

                // The returned string is ignored, and success carries the requested iconId. A
                // ValueHolder event is then posted on the default EventBus and the community user
                // info is refreshed.
                override fun onNext(str: String) {
                    changeHeadFrameResponse.value = Resource.success(iconId)

                    EventBus.getDefault().post(ValueHolder(66, null))
                    UserInfoModule.refreshCommunityInfo(null)
                }
            })

    }

    override fun requestMainData(selectType: Int) {
        // Logged-out users get an empty Resource and no request is made.
        if (UserInfoModule.isLogin()){
            Observable.create<HeadFrameBean> {
                val response = mApiCartoonServer.getIconFrameList(AcgHttpUtil.getCommonParams()).execute()
                // onNext and onComplete fire only when the response, its body and its data are all
                // non-null.
                response?.let { response ->
                    response.body()?.let { entity ->
                        entity.data?.let { data ->
                            it.onNext(data)
                            it.onComplete()
                        }
                    }
                } ?: kotlin.run {
                    it.onError(Throwable())
                }
            }
                .compose(RxUtils.asyncTransformer())
                .map{
                    // The no-frame item inserted at index 0 is the position changeUsedPosition
                    // relies on. Every item in both lists is reset to view holder type 0.
                    it.availableList?.apply {
                        add(0, createNoHeadFrameItem())
                        forEach {
                            it.viewHolderType = 0
                        }
                    }
                    it.unavailableList?.forEach {
                        it.viewHolderType = 0
                    }
                    return@map it
                }
                .subscribe(object : Observer<HeadFrameBean> {
                    override fun onSubscribe(d: Disposable) {
                        add(d)
                        // Clearing the cache here means a requestMergeData result that arrives
                        // before onNext has nothing to merge into.
                        headFrameBean = null
                        currentIconFrameBean = null
                        if (isFirstLoad) {
                            mainData.value = Resource.loading()
                        }
                        isFirstLoad = false
                    }

                    override fun onNext(t: HeadFrameBean) {
                        // Caches the bean and its current frame, then reorders availableList in
                        // place before publishing.
                        headFrameBean = t
                        currentIconFrameBean = t.currentIconFrame
                        headFrameBean?.let { headFrameBean ->
                            changeUsedPosition(headFrameBean.availableList, currentIconFrameBean)
                        }
                        mainData.value = Resource.success(headFrameBean)
                    }

                    override fun onError(e: Throwable) {
                        mainData.value = Resource.error(e)
                    }

                    override fun onComplete() {

                    }
                })
        } else {
            mainData.value = Resource.empty(null)
        }
    }

    fun requestMergeData(){
        Observable.create<HeadFrameBean> {
            val response = mApiCartoonServer.getIconFrameList(AcgHttpUtil.getCommonParams()).execute()
            response?.let { response ->
                response.body()?.let { entity ->
                    entity.data?.let { data ->
                        it.onNext(data)
                        it.onComplete()
                    }
                }
            } ?: kotlin.run {
                it.onError(Throwable())
            }
        }
            .compose(RxUtils.asyncTransformer())
            .map {
                return@map it
            }
            .subscribe(object : Observer<HeadFrameBean> {
                override fun onSubscribe(d: Disposable) {
                    add(d)
                }

                override fun onNext(t: HeadFrameBean) {
                    // mergeFrames yields a lookup indexed by frame id. Each cached item with a
                    // matching entry is updated in place through HeadFrameBean.mergeData, so the
                    // existing objects are kept and items without a match stay as they were.
                    val map = SkinListMerger.mergeFrames(t.availableList, t.unavailableList)
                    val hBean = headFrameBean
                    if (hBean != null) {  //主数据重新请求时 headFrameBean 会被置空
                        for (item in hBean.availableList) {
                            map[item.id]?.let { HeadFrameBean.mergeData(item, it) }
                        }
                        for (item in hBean.unavailableList) {
                            map[item.id]?.let { HeadFrameBean.mergeData(item, it) }
                        }
                    }
                    // Publishes the cached headFrameBean rather than t, so the value is null when
                    // a main request has cleared it.
                    mergeData.value = Resource.success(headFrameBean)
                }

                override fun onError(e: kotlin.Throwable) {

                }

                override fun onComplete() {

                }
            })
    }

}
