/*
 * Loads one recommendation feed and the works attached to it, and lets the user edit that list,
 * delete the feed, like it, follow its publisher and add or remove collection items. Each network
 * call goes through AcgHttpUtil.callForData and RxUtils.ioToMain into an anonymous Observer, which
 * writes a Resource into a private MutableLiveData that the screen reads through a getter. Two
 * pieces of state are shared: mFeedModel, set only when getMangaDetail succeeds, and
 * totalMangaList, the in-memory list of works. The edit, like and follow calls read mFeedModel, so
 * they only send requests after the detail has loaded. getMangaDetail and queryMangaList both
 * clear totalMangaList, so the list request has to finish after the detail request, or the list is
 * emptied again.
 */
package com.iqiyi.acg.communitycomponent.circle.manga.viewmodel

import android.os.Bundle
import android.text.TextUtils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.iqiyi.acg.runtime.baseutils.rx.RxUtils
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils as RxSchedulers

import com.iqiyi.acg.api.AcgApiFactory
import com.iqiyi.acg.communitycomponent.data.FollowBeanWrap
import com.iqiyi.acg.componentmodel.collection.AcgCollectionItemData
import com.iqiyi.acg.componentmodel.comment.CloudConfigBean
import com.iqiyi.dataloader.exception.ApiException
import com.iqiyi.acg.runtime.basemodel.single.SearchResultBean
import com.iqiyi.acg.runtime.baseutils.AcgLog2
import com.iqiyi.acg.runtime.baseutils.ActivityStackManager
import com.iqiyi.acg.runtime.baseutils.MainThreadHandler
import com.iqiyi.acg.runtime.baseutils.NetUtils
import com.iqiyi.acg.runtime.baseutils.ToastUtils2
import com.iqiyi.acg.runtime.baseviewmodel.BaseViewModel
import com.iqiyi.commonwidget.R
import com.iqiyi.dataloader.beans.comment.SendCommentlModel
import com.iqiyi.acg.communitycomponent.data.DeleteFeedBody
import com.iqiyi.dataloader.beans.community.FeedModel
import com.iqiyi.dataloader.beans.community.LikeBean
import com.iqiyi.dataloader.beans.response.MangaResponseData

import com.iqiyi.dataloader.apis.CommentFeedService as CommentApiService
import com.iqiyi.dataloader.apis.CommunityApi as CommunityApiService

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import com.iqiyi.passportsdk.model.AppContextHolder
import com.iqiyi.acg.runtime.animation.RPageRegistry

import com.iqiyi.acg.runtime.basemodel.Resource

import com.iqiyi.dataloader.providers.cloudconfig.UGCCloudConfigController
import com.iqiyi.dataloader.providers.cloudconfig.CloudConfigCallback as ProductFeedsContract

import com.iqiyi.acg.runtime.basemodules.UserInfoModule as UserInfoUtils

import com.iqiyi.acg.march.March

import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil
import com.iqiyi.acg.network.URLConstants

class MangaViewModel : BaseViewModel(){
    /**
     * Each field is set in onSubscribe and then disposed in onError or onComplete. The Rx contract
     * calls onSubscribe first, so the lateinit field is set before it is read. A second call of
     * the same method overwrites the field with the newer subscription.
     */
    private lateinit var userFollowStatusDisposable: Disposable
    lateinit var likeMangaDetailDisposable: Disposable
    private lateinit var deleteFeedDisposable: Disposable
    private lateinit var mangaFeedDisposable: Disposable
    private lateinit var mangaListDisposable: Disposable
    private lateinit var mangaListEditDisposable: Disposable

    /**
     * Set in getMangaDetail's onNext. The feedId, contentType and uid read by the edit, like,
     * follow and ownership methods all come from here.
     */
    var mFeedModel: FeedModel? = null
    /**
     * Set to true by changeEditStatus on every call, including one that turns edit mode off. No
     * shown code resets it.
     */
    var isMangaEdited = false
    /**
     * Filled asynchronously by getIUGCCloudConfig. Until that callback arrives it stays null, and
     * isInputEnable then returns true.
     */
    var mControlConfig: CloudConfigBean? = null
    var isEditStatus = false //默认不是编辑状态
    var followWrap: FollowBeanWrap? = null


    /**
     * Both services are created on first use against the same base URL; deleteFeed, queryFeed,
     * getRecommendWorks, editRecommendWorks and the like calls go through this one.
     */
    private val mApiCommentServer: CommentApiService by lazy {
        AcgApiFactory.getServerApi(CommentApiService::class.java, URLConstants.BASE_URL_HOME())
    }
    private val mApiCommunityServer: CommunityApiService by lazy {
        AcgApiFactory.getServerApi(CommunityApiService::class.java, URLConstants.BASE_URL_HOME())
    }

    /**
     * 保存所有漫画的列表，包括推单的列表和搜索新增的列表
     */
    private val totalMangaList = ArrayList<SearchResultBean>()

    /**
     * Each MutableLiveData is written only inside this class and is exposed read-only through the
     * matching get…LiveData method further down.
     */
    private val _mangaDeleteLiveData = MutableLiveData<Resource<SendCommentlModel>>()
    private val mangaDeleteLiveData: LiveData<Resource<SendCommentlModel>> = _mangaDeleteLiveData

    private val _editMangaStatusLiveData = MutableLiveData<Boolean>()
    private val editMangaStatusLiveData: LiveData<Boolean> = _editMangaStatusLiveData

    // 推单详情
    private val _mangaDetailLiveData = MutableLiveData<Resource<FeedModel>>()
    private val mangaDetailLiveData: LiveData<Resource<FeedModel>> = _mangaDetailLiveData

    // 推单关联的漫画列表
    private val _mangaListLiveData = MutableLiveData<Resource<List<SearchResultBean>>>()
    private val mangaListLiveData: LiveData<Resource<List<SearchResultBean>>> = _mangaListLiveData

    // 点赞状态API请求返回数据
    private val _mangaLikeStatusLiveData = MutableLiveData<Resource<LikeBean>>()
    private val mangaLikeStatusLiveData: LiveData<Resource<LikeBean>> = _mangaLikeStatusLiveData

    // 编辑漫画列表返回数据
    private val _mangaListEditLiveData = MutableLiveData<Resource<Boolean>>()
    private val mangaListEditLiveData: LiveData<Resource<Boolean>> = _mangaListEditLiveData

    // 关注UP主状态API请求返回数据
    private val _userFollowStatusLiveData = MutableLiveData<Resource<Boolean>>()
    private val userFollowStatusLiveData: LiveData<Resource<Boolean>> = _userFollowStatusLiveData

    /**
     * 处理返回的json里文本tags,转为tagArr标签列表
     */
    private fun mergeData(data: MangaResponseData) {
        // 取出tags，组成List<String>
        data.content?.let { list ->
            list.forEach {
                // The tags string is split on commas with nothing trimmed. For example, "a,b"
                // gives ["a","b"] and an empty string gives [""]. Items with null tags keep
                // whatever tagArr they already had.
                if (it.tags != null) {
                    val tags = it.tags!!.split(",")
                    it.tagArr = tags
                }
            }
        }
    }
    /**
     * associateBy builds an insertion-ordered map keyed by bookId. A repeated key keeps its first
     * position but takes the later item. For example, [A(id 1), B(id 2), C(id 1)] gives [C, B].
     */
    private fun removeDuplicateBooks(totalMangaList: List<SearchResultBean>): ArrayList<SearchResultBean> {
        return totalMangaList.associateBy { it.bookId }.values.toList().toCollection(ArrayList())
    }


    /**
     * Replaces the whole in-memory list with the deduplicated input and posts that same list
     * instance, so observers see the current totalMangaList rather than a copy.
     */
    fun addMangaListLiveData(mangaList: List<SearchResultBean>) {
        AcgLog2.debug("MangaViewModel", "addMangaListLiveData: $mangaList")
        totalMangaList.clear()
        totalMangaList.addAll(removeDuplicateBooks(mangaList))
        _mangaListLiveData.value = Resource.success(totalMangaList)
    }

    /**
     * Unlike addMangaListLiveData, this neither removes duplicate bookIds nor posts to
     * mangaListLiveData. It only replaces the stored list.
     */
    fun addTargetData(searchList: List<SearchResultBean>) {
        totalMangaList.clear()
        totalMangaList.addAll(searchList)
    }

    fun changeEditStatus(isEditStatus: Boolean) {
        this.isEditStatus = isEditStatus
        isMangaEdited = true
        _editMangaStatusLiveData.value = isEditStatus
    }

    /**
     * For bookIds 3 and 7 this gives "3,7", and for an empty list it gives "". editMangaList
     * treats "" as nothing to send.
     */
    fun concatenateBookIds(list: List<SearchResultBean>): String {
        return list.joinToString(",") { it.bookId.toString()}
    }

    /**
     * Removes every entry whose bookId matches, not only the first, and then sends the remaining
     * ids to the server. If the removal leaves the list empty, the id string is "" and
     * editMangaList sends nothing, while the local list stays emptied.
     */
    fun delTargetData(searchResultBean: SearchResultBean) {
        AcgLog2.debug("MangaViewModel", "delTargetData: $searchResultBean")
        val iterator = totalMangaList.iterator()
        while (iterator.hasNext()){
            val next = iterator.next()

            if(next.bookId == searchResultBean.bookId)
                iterator.remove()
        }
        val editString = concatenateBookIds(totalMangaList)
        editMangaList(editString)
    }

    /**
     * 删除已发送漫画推单
     */
    fun deleteManga(feedId: String) {
        // An empty feed id returns without a request or a LiveData update.
        if (TextUtils.isEmpty(feedId)) {
            return
        }
        // The body carries the currently logged-in user's id next to the feed id.
        val deleteFeedBody = DeleteFeedBody(UserInfoUtils.getUserId(), feedId)
        // The callbacks use setValue, which LiveData allows only on the main thread, so they rely
        // on ioToMain delivering results there.
        AcgHttpUtil.callForData(mApiCommentServer.deleteFeed(deleteFeedBody, AcgHttpUtil.getCommonParams())).compose(RxSchedulers.ioToMain())
            .subscribe(
                object : Observer<SendCommentlModel> {
                    override fun onSubscribe(d: Disposable) {
                        deleteFeedDisposable = d
                    }

                    override fun onError(e: Throwable) {
                        // An ApiException reports its own message, or the generic retry text when
                        // that message is null. Every error here uses the code "-1".
                        if (e is ApiException) {
                            _mangaDeleteLiveData.setValue(
                                e.message
                                    ?.let { Resource.error("-1", it) } ?: Resource.error("-1", "请稍后再试")
                            )
                        } else {
                            _mangaDeleteLiveData.setValue(Resource.error("-1", e.localizedMessage))
                        }
                        RxUtils.dispose(deleteFeedDisposable)
                    }

                    override fun onComplete() {
                        RxUtils.dispose(deleteFeedDisposable)
                    }

                    override fun onNext(sendCommentlModel: SendCommentlModel) {
                        _mangaDeleteLiveData.setValue(Resource.success(sendCommentlModel))
                    }
                })
    }


    fun editMangaList(newMangaIds: String) {
        // Without a loaded feed (mFeedModel null), feedId falls back to -1 and the method does
        // nothing. Observers get no value in that case.
        var feedId: Long = mFeedModel?.feedId ?:-1L
        if (feedId!=-1L) {
            // An empty id string skips the request, so the server is never asked to save an empty
            // list.
            if(newMangaIds.isNotEmpty()){
            val param = AcgHttpUtil.getCommonParams()
            param["feedId"] = feedId.toString()
            // The value is the comma-joined id string produced by concatenateBookIds, e.g. "3,7".
            param["recommendworkIds"] = newMangaIds
            AcgHttpUtil.callForData(mApiCommentServer.editRecommendWorks(param))
                .compose(RxUtils.ioToMain())
                .subscribe(object : Observer<Boolean> {
                    override fun onSubscribe(d: Disposable) {
                        mangaListEditDisposable = d
                    }

                    override fun onError(e: Throwable) {
                        if (e is ApiException) {
                            _mangaListEditLiveData.setValue(
                                e.message?.let {
                                    Resource.error(
                                        "-1",
                                        it
                                    )
                                } ?: Resource.error("-1", "请稍后再试"))
                        } else {
                            _mangaListEditLiveData.setValue(Resource.error("-1", e.localizedMessage))
                        }
                        RxUtils.dispose(mangaListEditDisposable)
                    }

                    override fun onComplete() {
                        RxUtils.dispose(mangaListEditDisposable)
                    }

                    override fun onNext(result: Boolean) {
                        _mangaListEditLiveData.value = Resource.success(result)
                    }
                })
            }
        }
    }

    /**
     * Returns the backing list itself, not a copy, so changes a caller makes show up in this view
     * model. getTotalMangaList returns the same instance.
     */
    fun getAllMangaData():List<SearchResultBean>{
        return totalMangaList
    }

    fun getEditMangaStatusLiveData(): LiveData<Boolean> {
        return editMangaStatusLiveData
    }

    /**
     * 获取IUGC后端配置接口
     */
    fun getIUGCCloudConfig() {
        // The config comes back through the callback at some later time. Callers of isInputEnable
        // see the default until then.
        val loader = UGCCloudConfigController()
        loader.fetchCloudConfig("comment_acgn", RPageRegistry.commentDetail, object :ProductFeedsContract {
            override fun onGetCloudConfig(bean: CloudConfigBean?) {
                mControlConfig = bean
            }
        })
    }

    /**
     * 请求推单详情
     */
    fun getMangaDetail(feedId: String) {
        if (TextUtils.isEmpty(feedId)) {
            return
        }
        // Clears totalMangaList before the detail request. Calling this after queryMangaList has
        // filled the list empties it without posting anything to mangaListLiveData.
        resetData()
        val params = AcgHttpUtil.getCommonParams()
        // These values are sent exactly as written.
        params["agentType"] = "115"
        params["feedId"] = feedId

        AcgHttpUtil.callForData(mApiCommentServer.queryFeed(params))
            .compose(RxUtils.ioToMain())
            .subscribe(object : Observer<FeedModel> {
                override fun onSubscribe(d: Disposable) {
                    mangaFeedDisposable = d
                    // This and the list request are handed to the base class add. The others,
                    // which the user sends, are kept only in their fields.
                    add(mangaFeedDisposable)
                }

                override fun onError(e: Throwable) {
                    RxUtils.dispose(mangaFeedDisposable)
                    // Unlike the other requests, the failure passes the Throwable itself to
                    // Resource.error instead of a "-1" code and message.
                    _mangaDetailLiveData.setValue(Resource.error(e))
                }

                override fun onComplete() {
                    RxUtils.dispose(mangaFeedDisposable)
                }

                override fun onNext(feedModel: FeedModel) {
                    // Stored before posting, so observers reacting to the success can already use
                    // the methods that read mFeedModel.
                    mFeedModel = feedModel
                    _mangaDetailLiveData.setValue(Resource.success(feedModel))
                }
            })
    }


    /**
     * 推单详情点赞/取消点赞
     */
    fun handleMangaDetailLikeStatus(like: Boolean) {
        var feedId: Long = mFeedModel?.feedId ?:-1L
        // The content type only acts as a loaded-feed guard here: -1 means mFeedModel is null. It
        // is not sent with the request.
        var contentId: Int = mFeedModel?.contentType ?:-1
        var userId: String = UserInfoUtils.getUserId()
        // A null uid becomes "", which the guard below treats like a missing publisher and
        // rejects.
        var feedPublisher: String? = mFeedModel?.uid ?: ""
        // Nothing is sent when no feed is loaded, the user is logged out or has no id, or the
        // publisher is unknown. None of these cases posts to mangaLikeStatusLiveData.
        if (feedId==-1L||contentId==-1||!UserInfoUtils.isLogin()
            || TextUtils.isEmpty(userId) || TextUtils.isEmpty(feedPublisher)) {
            return
        }
        val param = AcgHttpUtil.getCommonParams()
        param["userId"] = userId
        param["entityType"] = "FEED"
        param["toUid"] = feedPublisher!!
        param["entityId"] = feedId.toString()

        // true picks the like endpoint and false the unlike endpoint. Both take the same
        // parameters and both answer with a LikeBean.
        val observable = if (like) {
            AcgHttpUtil.callForData(mApiCommentServer.likeCommentStatus(param))
        } else {
            AcgHttpUtil.callForData(mApiCommentServer.unlikeCommentResult(param))
        }
        observable.compose(RxSchedulers.ioToMain())
            .subscribe(object : Observer<LikeBean> {
                override fun onSubscribe(d: Disposable) {
                    likeMangaDetailDisposable = d
                }

                override fun onError(e: Throwable) {
                    if (e is ApiException) {
                        _mangaLikeStatusLiveData.setValue(
                            e.message?.let {
                                Resource.error(
                                    "-1",
                                    it
                                )
                            } ?: Resource.error("-1", "请稍后再试")
                        )
                    } else {
                        _mangaLikeStatusLiveData.setValue(Resource.error("-1", e.localizedMessage))
                    }
                    RxUtils.dispose(likeMangaDetailDisposable)
                }

                override fun onComplete() {
                    RxUtils.dispose(likeMangaDetailDisposable)
                }

                override fun onNext(likeBean: LikeBean) {
                    _mangaLikeStatusLiveData.value = Resource.success(likeBean)
                }
            })


    }
    fun getMangaDeleteLiveData(): LiveData<Resource<SendCommentlModel>> {
        return mangaDeleteLiveData
    }

    fun getMangaDetailLiveData(): LiveData<Resource<FeedModel>> {
        return mangaDetailLiveData
    }

    fun getMangaLikeStatusLiveData(): LiveData<Resource<LikeBean>> {
        return mangaLikeStatusLiveData
    }

    fun getMangaListEditLiveData(): LiveData<Resource<Boolean>> {
        return mangaListEditLiveData
    }

    fun getMangaListLiveData(): LiveData<Resource<List<SearchResultBean>>> {
        return mangaListLiveData
    }

    fun getTotalMangaList(): ArrayList<SearchResultBean> {
        return totalMangaList
    }

    fun getUserFollowStatusLiveData(): LiveData<Resource<Boolean>> {
        return userFollowStatusLiveData
    }

    /**
     * 是否可以输入
     */
    fun isInputEnable(): Boolean {
        // A missing config counts as input allowed; otherwise the config's isInputBoxEnable
        // decides.
        return if (mControlConfig == null) {
            true
        } else mControlConfig!!.isInputBoxEnable()
    }

    fun isMySelfMangaList(): Boolean {
        // Logged-out users and a feed that has not loaded yet never count as the owner.
        if (mFeedModel == null || !UserInfoUtils.isLogin()) {
            return false
        }
        // A null uid becomes 0, so it compares as the string "0" against the current user id.
        val feedPublisher = mFeedModel!!.uid?:0
        val me = UserInfoUtils.getUserId()
        return me == feedPublisher.toString()
    }

    /**
     * Reposts the shared list for callers that changed it directly through getAllMangaData or
     * getTotalMangaList.
     */
    fun notifyMangaListLiveData() {
        _mangaListLiveData.setValue(Resource.success(totalMangaList))
    }

    /**
     * 排序方式，默认为1
     */
    fun queryMangaList(feedId: String, sort:Int = 1) {

        // Only one page of at most 100 works is requested. pageNo is fixed, and this method never
        // asks for a second page.
        val params = AcgHttpUtil.getCommonParams()
        params["sortType"] = sort.toString()
        params["pageNo"] = "1"
        params["pageSize"] = "100"
        params["feedId"] = feedId
        params["workType"] = "0"
        // The list is cleared before the request starts. If the request fails or returns nothing,
        // totalMangaList stays empty.
        refreshAllData()

        AcgHttpUtil.callForData(mApiCommentServer.getRecommendWorks(params))
            .compose(RxUtils.ioToMain())
            .subscribe(object : Observer<MangaResponseData> {
                override fun onSubscribe(d: Disposable) {
                    mangaListDisposable = d
                    add(mangaListDisposable)
                }

                override fun onError(e: Throwable) {
                    if (e is ApiException) {
                        _mangaListLiveData.setValue(
                            e.message?.let {
                                Resource.error(
                                    "-1",
                                    it
                                )
                            } ?: Resource.error("-1", "请稍后再试")
                        )
                    } else {
                        _mangaListLiveData.setValue(Resource.error("-1", e.localizedMessage))
                    }
                    RxUtils.dispose(mangaListDisposable)
                }

                override fun onComplete() {
                    RxUtils.dispose(mangaListDisposable)
                }

                override fun onNext(responseData: MangaResponseData) {
                    // Tags are split into tagArr before the items are stored or posted, so both
                    // the stored list and the observers see tagArr filled.
                    mergeData(responseData)
                    responseData.content?.let {
                        if (it.isNotEmpty()) {
                            // The non-empty content is stored as-is with duplicates kept, and
                            // observers receive the response list object, not totalMangaList.
                            addTargetData(it)
                            _mangaListLiveData.setValue(Resource.success(it))
                            return
                        }
                    }
                    // A null or empty content both end up here as a successful empty list.
                    _mangaListLiveData.setValue(Resource.success(emptyList()))
                }

            })
    }

    fun refreshAllData() {
        totalMangaList.clear()
    }



    /**
     * Currently the same as refreshAllData: it only clears totalMangaList.
     */
    fun resetData() {
        refreshAllData()
    }


    /**
     * 关注/取消关注推单作者
     */
    fun updateFollowUserStatus(isFollowed: Boolean) {
        val param = AcgHttpUtil.getCommonParams()
        // Despite its name, this holds whether the publisher's account is destroyed. A null feed
        // or user counts as not destroyed.
        var follow: Boolean? = mFeedModel?.user?.isDestroyed() ?: false

        // A destroyed publisher gets a toast and no request; mutableLiveData receives nothing. No
        // login check is made here.
        if(follow == true){
            ToastUtils2.showToast(AppContextHolder.appContext, R.string.toast_user_destroyed)
            return
        }
        // A missing feed or uid sends "" as the publisher id.
        var feedPublisherId: String? = mFeedModel?.uid ?: ""
        // (the publisher goes as "followId", as CommunityNetWorkProvider.followUser/unfollowUser send it)
        param["followId"] = feedPublisherId!!
        // true calls followUser and false calls unFollowUser. onNext then posts the Boolean the
        // server returns, not the value passed in.
        val observable = if (isFollowed) {
            mApiCommunityServer.followUser(param)
        } else {
            mApiCommunityServer.unFollowUser(
                param
            )
        }
        AcgHttpUtil.callForData(observable).compose(RxUtils.ioToMain())
            .subscribe(object : Observer<Boolean> {
                override fun onSubscribe(d: Disposable) {
                    userFollowStatusDisposable = d
                }

                override fun onError(e: Throwable) {
                    if (e is ApiException) {
                        _userFollowStatusLiveData.setValue(
                            e.message?.let {
                                Resource.error(
                                    "-1",
                                    it
                                )
                            } ?: Resource.error("-1", "请稍后再试")
                        )
                    } else {
                        // A null localizedMessage falls back to the generic retry text.
                        _userFollowStatusLiveData.setValue(e.localizedMessage?.let {
                            Resource.error("-1", it)
                        } ?: Resource.error("-1", "请稍后再试"))
                    }
                    RxUtils.dispose(userFollowStatusDisposable)
                }

                override fun onComplete() {
                    RxUtils.dispose(userFollowStatusDisposable)
                }

                override fun onNext(isFollow: Boolean) {
                    _userFollowStatusLiveData.value = Resource.success(isFollow)
                }
            })

    }


    fun toggleCollection(data: AcgCollectionItemData?, collect: Boolean) {
        // A null item returns silently.
        if (data == null)
            return
        val activity = ActivityStackManager.getTopActivity()
        // The network check only runs for logged-in users. A logged-out user goes straight to the
        // component call.
        if (UserInfoUtils.isLogin() && !NetUtils.isNetworkAvailable(activity)) {
            ToastUtils2.showToastMessage(AppContextHolder.appContext, "网络未连接")
            return
        }
        val bundle = Bundle()
        if (collect) {
            // Adding sends the whole item as a Serializable; removing below sends only its mId as
            // a string.
            bundle.putSerializable("extra", data)
            // The collection work is handed to the component registered as
            // "AcgCollectionComponent" with the add or delete action. Its result comes back
            // asynchronously in the execute callback.
            March
                .create("AcgCollectionComponent", activity, "ACTION_ADD")
                .extra(bundle)
                .build()
                .execute { response ->
                    response ?: return@execute
                    // A null response or a null result ends the callback without a toast.
                    // Otherwise the result is read as a Boolean, and only true shows a message.
                    val result = (response?.getResult<Any>() ?: return@execute) as Boolean
                    if (result) {
                        // The toast is posted to the main thread, so it is shown there whatever
                        // thread runs the execute callback.
                        MainThreadHandler.getInstance().post {
                            ToastUtils2.showToast(
                                activity,
                                com.iqiyi.commonwidget.R.string.collect_succeed
                            )
                        }
                    }
                }
        } else {
            // Removal is keyed by mId alone; the other fields of data are not sent.
            bundle.putString("extra", data.mId.toString())
            March
                .create("AcgCollectionComponent", activity, "ACTION_DELETE")
                .extra(bundle)
                .build()
                .execute { response ->
                    response ?: return@execute
                    val result = (response?.getResult<Any>() ?: return@execute) as Boolean
                    if (result) {
                        MainThreadHandler.getInstance().post {
                            ToastUtils2.showToast(
                                activity,
                                com.iqiyi.commonwidget.R.string.uncollected_succeed
                            )
                        }
                    }
                }
        }
    }
}
