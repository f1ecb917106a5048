/*
 * Backs the bookshelf screen with LiveData for the collection list, the recommendation feed and
 * its extra pages, edit mode and a has-collection flag. Collection loads go through
 * CollectionManager, which answers through onGetCollection because this class registers itself as
 * its listener. Recommendations come from an HTTP call run through RxUtils.async. A forever
 * observer on the current user's info reloads both lists whenever that info changes, and onCleared
 * detaches both the listener and the observer.
 */
package com.iqiyi.acg.collectioncomponent.bookshelf

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.iqiyi.acg.api.AcgApiFactory
import com.iqiyi.acg.api.PluginSettings
import com.iqiyi.acg.biz.cartoon.database.bean.collection.ComicCollectOperationDBean
import com.iqiyi.acg.collectioncomponent.CollectionManager
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo
import com.iqiyi.acg.config.PlayerConfigHelper
import com.iqiyi.acg.march.March
import com.iqiyi.acg.march.bean.MarchResponse
import com.iqiyi.acg.march.bean.MarchResult
import com.iqiyi.acg.runtime.animation.AppGlobals
import com.iqiyi.acg.runtime.basemodel.Resource
import com.iqiyi.acg.runtime.basemodel.Status
import com.iqiyi.acg.runtime.basemodules.UserInfoModule
import com.iqiyi.acg.runtime.baseutils.MainThreadHandler
import com.iqiyi.acg.runtime.baseutils.ToastHelper
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers
import com.iqiyi.acg.runtime.baseviewmodel.BaseViewModel
import com.iqiyi.acg.runtime.listener.CollectionListener
import com.iqiyi.dataloader.apis.AcgCollectionApi
import com.iqiyi.dataloader.beans.RecommendComicBean
import com.iqiyi.dataloader.beans.RecommendListBean
import com.iqiyi.dataloader.beans.collection.R
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.Collections

class BookshelfViewModel : BaseViewModel(), CollectionListener {
    /**
     * Created lazily on first use, keyed by the player core id from PlayerConfigHelper.
     */
    private val mApiAcgCollection:AcgCollectionApi by lazy {
        AcgApiFactory.createApi(AcgCollectionApi::class.java,PlayerConfigHelper.getPlayerCoreId())
    }
    private val _recommendLiveData =MutableLiveData<Resource<List<RecommendComicBean>>>()
    val recommendLiveData:LiveData<Resource<List<RecommendComicBean>>> = _recommendLiveData
    private val _recommendLoadMoreLiveData = MutableLiveData<Resource<List<RecommendComicBean>>>()
    val recommendLoadMoreLiveData: LiveData<Resource<List<RecommendComicBean>>> =
        _recommendLoadMoreLiveData
    private val _collectLiveData = MutableLiveData<Resource<List<ComicCollectOperationDBean>>>()
    val collectLiveData: LiveData<Resource<List<ComicCollectOperationDBean>>> = _collectLiveData
    /**
     * Holds one of the EDIT_STATE_* values; isEditing is true only for EDIT_STATE_CHECK.
     */
    private val _editState = MutableLiveData<Int>()
    val editStateLiveData:LiveData<Int> = _editState
    /**
     * Read only by getRecommendData, which returns without requesting anything when this is true.
     */
    var isClear=false
    var rpageSource:String?=""
    var collectionRpage = "bookshelf_collect"
    var skin = true

    private val _hasCollectionLiveData: MutableLiveData<Boolean> by lazy {
        MutableLiveData()
    }


    companion object {
        @JvmField
        val EDIT_STATE_ENABLE = 0

        @JvmField
        val EDIT_STATE_UNABLE = -2

        @JvmField
        val EDIT_STATE_LOGIN = -1

        @JvmField
        val EDIT_STATE_CHECK = 1
    }

    /**
     * The getter reads PluginSettings on every access and falls back to SORT_TYPE_DEFAULT. The
     * setter writes there first, so the chosen sort outlives this view model.
     */
    var sortType: Int = CollectionManager.SORT_TYPE_DEFAULT
        get() = PluginSettings.getInstance(AppGlobals.appContext)
            .getIntOrDefault(CollectionManager.SORT_TYPE_KEY, CollectionManager.SORT_TYPE_DEFAULT)
        set(value) {
            PluginSettings.getInstance(AppGlobals.appContext)
                .putInt2(CollectionManager.SORT_TYPE_KEY, value)
            field = value
        }


    /**
     * UserInfo的缓存数据
     */
    private var mCacheUserInfo: AcgUserInfo?= null

    private var mUserInfoLiveData: LiveData<AcgUserInfo>? = null

    /**
     * Values equal to the cached user info are skipped, so only info that differs from the cache
     * triggers requestData.
     */
    private val mUserInfoObserver = androidx.lifecycle.Observer<AcgUserInfo> {
        if (it == mCacheUserInfo) {
            return@Observer
        }
        mCacheUserInfo = it
        requestData()
    }

    /**
     * The cache is filled before observeForever is attached, so a first delivered value that
     * equals it does not reload. Because observeForever has no lifecycle owner, the observer stays
     * attached until onCleared removes it.
     */
    init {
        CollectionManager.getInstance().addListener(this)
        mCacheUserInfo = UserInfoModule.getCurrentUserInfo()
        mUserInfoLiveData = March.newRequest("ACG_USER_INFO_COMPONENT", AppGlobals.appContext, "ACTION_GET_SELF_INFO_LIVEDATA")
            .build().executeAndGetResult<LiveData<AcgUserInfo>>()
        mUserInfoLiveData?.observeForever(mUserInfoObserver)
    }


    /**
     * Listener callback from CollectionManager. Writing a success value here replaces the LOADING
     * status that getCollections checks before it starts another load.
     */
    override fun onGetCollection(list: MutableList<ComicCollectOperationDBean>?) {
        _collectLiveData.value=Resource.success(list)
    }

    private fun handleResult(result: MarchResponse?) {
        // Posting to the main thread lets LiveData.value be assigned here. On success, edit mode
        // is set to EDIT_STATE_UNABLE and the collections reload; any other result, including
        // null, shows the failure toast.
        MainThreadHandler.getInstance().post {
            if (result?.resultType == MarchResult.ResultType.SUCCESS) {
                setEditState(EDIT_STATE_UNABLE)
                getCollections()
                ToastHelper.showToast(AppGlobals.appContext, AppGlobals.appContext.getResources().getString(R.string.uncollect_succeed))
            } else {
                ToastHelper.showToast(AppGlobals.appContext, AppGlobals.appContext.getResources().getString(R.string.uncollect_failed))
            }
        }
    }

    /**
     * getCollections may return early while a load is still LOADING, and getRecommendData returns
     * at once when isClear is set.
     */
    fun requestData() {
        getCollections()
        getRecommendData()
    }
    /**
     * Asks for 50 results via retNum. The map step copies the response-level pingback map into
     * every bean's pingback, and leaves the items unchanged if either value is null. In RxJava 2 a
     * null recList is rejected by map and reaches subscribers as onError.
     */
    private fun recommendObservable():Observable<List<RecommendComicBean>>{
        val params = AcgHttpUtil.getCommonParams()
        params.put("retNum", "50")
        return AcgHttpUtil.call<RecommendListBean>(mApiAcgCollection.getRecommendShelf(params))
            .map {
                if (it.recList != null && it.pingback != null) {
                    for (bean in it.recList!!) {
                        bean.pingback.putAll(it.pingback!!)
                    }
                }
                it.recList
            }
            .compose(RxUtils.async<List<RecommendComicBean>>())
    }
    /**
     * A null id sends nothing. Otherwise it posts entityId with actionType 1, and the response is
     * ignored.
     */
    fun feedback(entityId:String?){
        entityId?.let {
            val params = AcgHttpUtil.getCommonParams()
            params["entityId"] = entityId
            params["actionType"] = "1"
            AcgHttpUtil.call<String>(mApiAcgCollection.getShelfFeedback(params))
                .compose(RxUtils.async<String>()).subscribe()
        }
    }
    fun getRecommendData(){
        if(isClear){
            return
        }
       // onSubscribe publishes LOADING before the result arrives. An empty list becomes EMPTY
       // rather than SUCCESS, so observers can tell "no recommendations" apart from loaded data.
       recommendObservable()
            .subscribe(object : Observer<List<RecommendComicBean>>{
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {
                    _recommendLiveData.value = Resource.loading()
                }

                override fun onNext(t: List<RecommendComicBean>) {
                    if (t.isEmpty()) {
                        _recommendLiveData.value = Resource.empty<List<RecommendComicBean>>()
                    } else {
                        _recommendLiveData.value = Resource.success(t)
                    }
                }

                override fun onError(e: Throwable) {
                    _recommendLiveData.value = Resource.error<List<RecommendComicBean>>(e)
                }
            })

    }
    /**
     * The LOADING guard drops overlapping requests: if handleResult and the user-info observer
     * both call this, only one load starts. The result arrives later through onGetCollection, not
     * as a return value.
     */
    fun getCollections() {
        if (_collectLiveData.value?.status == Status.LOADING) {
            return
        }
        _collectLiveData.value = Resource.loading()
        CollectionManager.getInstance().loadCollectionBySort(null, sortType)
    }
    fun setEditState(state: Int) {
        _editState.value = state
    }
    fun isEditing(): Boolean {
        return _editState.value != null && _editState.value == EDIT_STATE_CHECK
    }
    /**
     * A null or empty list sends nothing. The list must be an ArrayList at runtime to pass the
     * cast into the March extra, and the response goes to handleResult.
     */
    fun removeByBookIds(list: List<String>?) {
        if (list.isNullOrEmpty()) {
            return
        }
        March.newRequest("AcgCollectionComponent", AppGlobals.appContext, "ACTION_REMOVE")
            .extra("extra", list as ArrayList).build().enqueue { handleResult(it) }
    }
    /**
     * Issues the same request as getRecommendData but publishes to recommendLoadMoreLiveData, so
     * loading and error states for extra pages stay separate from the first load.
     */
    fun loadMore(){
        recommendObservable()
            .subscribe(object : Observer<List<RecommendComicBean>> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    _recommendLoadMoreLiveData.value = Resource.loading()
                }

                override fun onNext(t: List<RecommendComicBean>) {
                    if (t.isEmpty()) {
                        _recommendLoadMoreLiveData.value =
                            Resource.empty<List<RecommendComicBean>>()
                    } else {
                        _recommendLoadMoreLiveData.value = Resource.success(t)
                    }
                }

                override fun onError(e: Throwable) {
                    _recommendLoadMoreLiveData.value = Resource.error<List<RecommendComicBean>>(e)
                }
            })

    }
    /**
     * Types 1, 2 and 3 have their own page names; any other value, such as 0, gives "listall".
     */
    fun getRpage(type: Int): String {
        return when (type) {
            2 -> "listani"
            3 -> "listcom"
            1 -> "listcm"
            else -> "listall"
        }
    }
    /**
     * Sorts the list in place, so it must be mutable at runtime. For a logged-out user the sort is
     * reset to SORT_TYPE_DEFAULT, and that reset is persisted. Collections.sort is stable, so
     * items that compare as 0 keep their input order.
     */
    fun sortListByType(list:List<ComicCollectOperationDBean>){
        if (!UserInfoModule.isLogin()) {
            sortType = CollectionManager.SORT_TYPE_DEFAULT
        }
        Collections.sort(list, Comparator() { lhs, rhs ->
            when (sortType) {
                CollectionManager.SORT_TYPE_DEFAULT -> sort1(lhs, rhs)
                CollectionManager.SORT_TYPE_SECOND -> sort2(lhs, rhs)
                else -> sortDefault(lhs, rhs)
            }

        })
    }
    /**
     * Newest collectTime first. Equal nonzero collectTimes fall back to newest recordTime, while
     * two zero collectTimes compare as 0. Example: collectTimes 5 and 3 give a difference of 2, so
     * the result is -1 and the item at 5 sorts first.
     */
    private fun sort1(lhs:ComicCollectOperationDBean,rhs:ComicCollectOperationDBean):Int{
        val compare = lhs.collectTime - rhs.collectTime
        return if (compare > 0) {
            -1
        } else if (compare < 0) {
            1
        } else if (lhs.collectTime != 0L && lhs.collectTime == rhs.collectTime) {
            val intCompare = lhs.recordTime - rhs.recordTime
            if (intCompare > 0) {
                -1
            } else if (intCompare < 0) {
                1
            } else {
                0
            }
        } else {
           0
        }
    }
    /**
     * Newest lastUpdateTime first; only the sign of the difference is used, and equal times give
     * 0.
     */
    private fun sort2(lhs:ComicCollectOperationDBean,rhs:ComicCollectOperationDBean):Int{
        val compare = lhs.lastUpdateTime - rhs.lastUpdateTime
        return if (compare > 0) {
            -1
        } else if (compare < 0) {
            1
        } else {
            0
        }
    }
    /**
     * Used for any sortType other than the two named constants; newest opTime first.
     */
    private fun sortDefault(lhs:ComicCollectOperationDBean,rhs:ComicCollectOperationDBean):Int{
        val compare = lhs.opTime - rhs.opTime
        return if (compare > 0) {
            -1
        } else if (compare < 0) {
            1
        } else {
            0
        }
    }
    /**
     * Wrapping the March ACTION_UPDATE execute call in Observable.create makes it run on the
     * schedulers that RxTransformers.asyncTransformer applies. The emitted true is not consumed by
     * the empty subscribe.
     */
    fun refreshProgress() {
        Observable.create(ObservableOnSubscribe<Boolean?> { emitter ->
            March.newRequest("AcgCollectionComponent", AppGlobals.appContext, "ACTION_UPDATE")
                .build().execute()
            emitter.onNext(true)
            emitter.onComplete()
        }).compose(RxTransformers.asyncTransformer()).subscribe()
    }
    /**
     * Returns CollectionManager's own LiveData rather than a copy held here, so every caller
     * observes the same map.
     */
    fun getUpdateLocalLiveData(): LiveData<MutableMap<String, ComicCollectOperationDBean>> {
        val updateLiveData = CollectionManager.getInstance().updateLiveData
        return updateLiveData
    }
    fun setHasCollectionState(hasCollection: Boolean) {
        _hasCollectionLiveData.value = hasCollection
    }
    fun hasCollectionLiveData(): LiveData<Boolean> {
        return _hasCollectionLiveData
    }
    /**
     * Undoes both registrations made in init, so neither CollectionManager nor the forever
     * observer keeps a reference to this view model after it is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        CollectionManager.getInstance().removeListener(this)
        mUserInfoLiveData?.removeObserver(mUserInfoObserver)
    }




}
