/*
 * Loads everything the video detail screen shows besides the video itself, and publishes each
 * result through its own LiveData: the linked account, recommended videos, related works, timed
 * tasks, follow results and the current episode's download state. queryData is the entry point. It
 * stores the anime id and the comma-joined tag ids, which later paging and download lookups reuse.
 * Recommendations page through a shared pageNum: the first-page query resets it to 1, load-more
 * advances it, and a failed request steps it back.
 */
package com.iqiyi.acg.videocomponent.activity.detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.iqiyi.acg.api.AcgApiFactory
import com.iqiyi.acg.api.ApiHelper
import com.iqiyi.acg.api.HttpConfig
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo
import com.iqiyi.acg.componentmodel.userinfo.IUserInfoUpdateListenerListener
import com.iqiyi.acg.config.PlayerConfigHelper
import com.iqiyi.acg.march.March
import com.iqiyi.acg.runtime.animation.AppGlobals
import com.iqiyi.acg.runtime.basemodel.Resource
import com.iqiyi.acg.runtime.basemodel.Status
import com.iqiyi.acg.runtime.basemodules.UserInfoModule
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils
import com.iqiyi.acg.runtime.baseviewmodel.BaseViewModel
import com.iqiyi.acg.videocomponent.barrage.ControlConfigManager
import com.iqiyi.acg.videocomponent.download.cache.DownloadDataCache
import com.iqiyi.acg.videocomponent.download.helper.DownloadModuleHelper
import com.iqiyi.dataloader.apis.CommunityApi
import com.iqiyi.dataloader.apis.VideoService
import com.iqiyi.dataloader.beans.community.CircleWorksItemBean
import com.iqiyi.dataloader.beans.task.TaskListBean
import com.iqiyi.dataloader.beans.video.EpisodeModel
import com.iqiyi.dataloader.beans.video.RelatedVideosBean
import com.iqiyi.dataloader.beans.video.VideoDetailBean

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.util.ArrayList

import org.velreren.video.module.download.exbean.DownloadObject

class InnerVideoDetailViewModel : BaseViewModel() {
    /**
     * Set by queryData from the bean's animeId. While it is null, recommendation requests send
     * "0". It is also the key for the download cache lookup.
     */
    var videoQipuId: String? = null
    var episodeId: String? = null

    /**
     * Comma-joined tag values from the last queryData, kept so that loadMoreRecommend asks for the
     * same tags as the first page did.
     */
    private var mTagIds: String = ""

    // 0 FUN 1 DISABLE 2 ENABLE 3 HAS_DOWNLOAD
    var currentEpisodeDownLoadState: Int

    private val mApiVideoServer: VideoService
    private val mCommentServer: CommunityApi

    init {
        // -1 means no episode has been evaluated yet; it matches none of the DownLoadState_
        // constants in the companion.
        currentEpisodeDownLoadState = -1
        val create = PlayerConfigHelper.getPlayerCoreId()
        // The interceptors get a callback that runs AcgHttpUtil.decrypt on the unzipped response
        // string, so recommendation responses are decrypted before parsing.
        val config = HttpConfig(ApiHelper.buildInterceptors({ unzipString -> AcgHttpUtil.decrypt(AppGlobals.appContext, unzipString) }, true), 5, 5, 5)
        mApiVideoServer = AcgApiFactory.createApiWithConfig(VideoService::class.java, create, config)
        // The community API is built without the decrypting config and serves related works and
        // follow/unfollow.
        mCommentServer = AcgApiFactory.createApi(CommunityApi::class.java, PlayerConfigHelper.getPlayerCoreId())

    }

    private val _videoTaskLiveData = MutableLiveData<List<TaskListBean.GroupListBean>>()
    fun videoTaskLiveData(): LiveData<List<TaskListBean.GroupListBean>> = _videoTaskLiveData

    private val _accociateLiveData = MutableLiveData<Pair<String, AcgUserInfo?>>()
    fun accociateLiveData(): LiveData<Pair<String, AcgUserInfo?>> = _accociateLiveData

    private val _followAssociateLiveData = MutableLiveData<Pair<String, Boolean>>()


    /**
     * Posts the linked account's profile paired with its id, so observers can tell which user it
     * belongs to. Nothing is requested when the id is the signed-in user's own, and errors leave
     * the LiveData unchanged.
     */
    private fun queryAssociateAccount(userId: String) {
        if (userId != UserInfoModule.getUserId()) {
            UserInfoModule.requestUserInfoWithCommunity(userId, object : IUserInfoUpdateListenerListener {
                override fun onUserInfoChanged(isChanged: Boolean, oldUserInfo: AcgUserInfo?, newUserInfo: AcgUserInfo?) {
                    _accociateLiveData.value = Pair(userId, newUserInfo)
                }

                override fun onError(e: Throwable) {
                }
            }, true)
        }
    }

    /**
     * Asks the task component over March for the timed task list with task type 2. A null response
     * posts null, so observers must accept an empty value.
     */
    fun queryVideoTask() {
        March.newRequest("ACG_TASK_COMPONENT", AppGlobals.appContext, "get_timing_task_list")
                .extra("KEY_TASK_TYPE", 2)
                .build()
                .enqueue {
                    _videoTaskLiveData.value = it?.getResult<List<TaskListBean.GroupListBean>>()
                }
    }



    /**
     * Page of recommendations last requested. For example, the first query sets it to 1 and
     * load-more makes it 2. If page 2 fails, doOnError in recommend drops it back to 1, so the
     * next load-more asks for page 2 again.
     */
    private var pageNum: Int = 1

    private val _recommendLiveData = MutableLiveData<Resource<List<RelatedVideosBean>>>()
    fun recommendLiveData(): LiveData<Resource<List<RelatedVideosBean>>> = _recommendLiveData
    private val _loadMorerecommendLiveData = MutableLiveData<Resource<List<RelatedVideosBean>>>()
    fun loadMorerecommendLiveData(): LiveData<Resource<List<RelatedVideosBean>>> = _loadMorerecommendLiveData

    private val _relatedWorksLiveData = MutableLiveData<Resource<List<CircleWorksItemBean>>>()
    fun relatedWorksLiveData(): LiveData<Resource<List<CircleWorksItemBean>>> = _relatedWorksLiveData

    /**
     * 关联作品
     */
    private fun queryRelatedWorks(circleId: Long, animeId: String) {
        // Filters the circle's work list by the anime id. The first emitted list is posted as
        // success and any failure as error; no loading state is posted first.
        val params = AcgHttpUtil.getCommonParams()
        params["workId"] = animeId
        AcgHttpUtil.callForData(mCommentServer.getCircleWorkListByCircleId(params, circleId))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(object : Observer<List<CircleWorksItemBean>> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(data: List<CircleWorksItemBean>) {
                       _relatedWorksLiveData.value = Resource.success(data)
                    }

                    override fun onError(throwable: Throwable) {
                        _relatedWorksLiveData.value = Resource.error(throwable)

                    }
                })
    }


    /**
     * 推荐
     */
    private fun queryRecommendVideo(tags: String) {
        // Recommendations are fetched only while this config flag is on; otherwise the LiveData
        // keeps its previous value.
        if (!ControlConfigManager.getInstance().isCommentAlwaysEnabled()) {
            return
        }
        // onSubscribe posts LOADING, so a repeat call while a first-page request is in flight
        // returns here instead of starting a second request.
        if (_recommendLiveData.value?.status == Status.LOADING) {
            return
        }
        // A fresh query always restarts paging from page 1 and discards any load-more progress.
        pageNum = 1
        recommend(tags, videoQipuId ?: "0")
                .compose(RxUtils.asyncTransformer())
                .subscribe(object : Observer<Pair<List<RelatedVideosBean>, Boolean>> {

                    override fun onComplete() {
                    }

                    override fun onError(throwable: Throwable) {
                        _recommendLiveData.value = Resource.error(throwable)
                    }

                    override fun onSubscribe(d: Disposable) {
                        _recommendLiveData.value = Resource.loading()
                    }

                    override fun onNext(result: Pair<List<RelatedVideosBean>, Boolean>) {
                        val data = result.first
                        // The end flag travels with the list, so it describes this same response.
                        if (result.second) {
                            _recommendLiveData.value = Resource.noMore(data)
                        } else {
                            _recommendLiveData.value = Resource.success(data)
                        }
                    }

                })
    }
    /**
     * Builds one 20-item page request from the current pageNum, tags and anime id. It reduces the
     * response to its related anime list plus the end flag.
     */
    private fun recommend(tags: String, qipuId: String): Observable<Pair<List<RelatedVideosBean>, Boolean>> {
        val params = AcgHttpUtil.getCommonParams()
        params["pageNum"] = "$pageNum"
        params["pageSize"] = "20"
        params["tagIds"] = tags
        params["animeId"] = qipuId
        return AcgHttpUtil.callForData(mApiVideoServer.getRecommendedVideos(params))
                .doOnError { t -> pageNum-- }
                .map { Pair(it.related_animes, it.isIs_end) }
                .compose(RxUtils.asyncTransformer())
    }
    /**
     * Sends follow or unfollow for the given user. Only a true result posts Pair(userId, follow);
     * for example, a successful unfollow posts false. A false result or an error posts nothing.
     */
    fun followAssociateStatus(userId: String, follow: Boolean) {
        val params = AcgHttpUtil.getCommonParams()
        params.put("followId", userId)
        val se = if (follow) mCommentServer.followUser(params) else mCommentServer.unFollowUser(params)
        AcgHttpUtil.callForResult(se).compose(RxUtils.asyncTransformer()).subscribe(object : Observer<Boolean> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(aBoolean: Boolean) {
                if (aBoolean) _followAssociateLiveData.value = Pair(userId, aBoolean and follow)
            }

            override fun onError(e: Throwable) {

            }

            override fun onComplete() {
            }

        })
    }

    /**
     * 关注或取关关联用户的状态
     */
    fun followAssociateStatusLiveData(): LiveData<Pair<String, Boolean>> = _followAssociateLiveData

    /**
     * 当前番剧本地缓存视频
     */
    fun getFinishedVideosByAid(): List<DownloadObject>? {
        // Starts from the download cache entries related to the current anime, or from an empty
        // list when there are none. It then appends the unfinished downloads, so the result covers
        // both completed and in-progress items.
        val cacheList = DownloadDataCache.getInstance().getRelatedObjects(videoQipuId) ?: ArrayList()
        val downloadingList = DownloadModuleHelper.getUnfinishedVideoList2()
        cacheList.addAll(downloadingList)
        return cacheList
    }

    fun loadMoreRecommend() {
        if (!ControlConfigManager.getInstance().isCommentAlwaysEnabled()) {
            return
        }
        // This guard checks only the load-more LiveData, which is separate from the first-page
        // one, so a load-more can start while the first page is still loading.
        if (_loadMorerecommendLiveData.value?.status == Status.LOADING) {
            return
        }
        // Advanced before the request so that recommend sends the next page; a failure steps it
        // back in doOnError.
        pageNum++
        recommend(mTagIds, videoQipuId ?: "0")
                .subscribe(object : Observer<Pair<List<RelatedVideosBean>, Boolean>> {

                    override fun onComplete() {
                    }

                    override fun onError(throwable: Throwable) {
                        _loadMorerecommendLiveData.value = Resource.error(throwable)

                    }

                    override fun onSubscribe(d: Disposable) {
                        _loadMorerecommendLiveData.value = Resource.loading()

                    }

                    override fun onNext(result: Pair<List<RelatedVideosBean>, Boolean>) {
                        // When the end flag in result.second is set, the page is posted as noMore,
                        // which still carries this page's items.
                        val data = result.first
                        if (result.second) {
                            _loadMorerecommendLiveData.value = Resource.noMore(data)
                        } else {
                            _loadMorerecommendLiveData.value = Resource.success(data)
                        }
                    }

                })
    }

    /**
     * Entry point for a newly loaded detail bean; a null bean does nothing. The anime id is stored
     * before recommendations start, because recommend reads videoQipuId.
     */
    fun queryData(videoBean: VideoDetailBean?) {
        videoBean?.let {
            it.virtual_user_id?.let { id ->
                queryAssociateAccount(id) // 2）关联账号信息
            }
            videoQipuId = it.animeId
            // Example: tags with values "1" and "5" become "1,5". A missing tag list gives an
            // empty string.
            mTagIds = it.tagInfoList?.joinToString(separator = ",") { value -> value.value } ?: ""
            queryRecommendVideo(mTagIds) // 3) 推荐
            // Related works are queried only when the bean has a circle id.
            it.circle_id?.toLong()?.let { it1 ->
                queryRelatedWorks(it1, it.animeId)
            }
            queryVideoTask()
            //5 任务系统
        }
    }


    /**
     * 更新当前title 下载状态
     */
    fun updateCurrentEpisodeDownLoadStatus(episodeModel: EpisodeModel?) {
        // Decided in this order. A null episode, or one where download is not allowed, gives
        // DISABLE. Not logged in, or logged in with neither monthly membership nor valid VIP,
        // gives FUN. Otherwise it is HAS_DOWNLOAD if any cached or downloading object's tvId
        // matches the episode's entity id, else ENABLE.
        currentEpisodeDownLoadState = if (episodeModel?.isDownloadAllowed() == true) {
            if (UserInfoModule.isLogin() && (UserInfoModule.isMonthlyMember() || UserInfoModule.isVipValid()) == true) {
                var isHasDownLoad = false
                getFinishedVideosByAid()?.forEach {
                    if (it?.tvId == episodeModel.getEntity_id()) {
                        isHasDownLoad = true
                    }
                }
                if (isHasDownLoad) DownLoadState_HAS_DOWNLOAD else DownLoadState_ENABLE
            } else {
                DownLoadState_FUN
            }
        } else {
            DownLoadState_DISABLE
        }
    }


    /**
     * These are the values stored in currentEpisodeDownLoadState, matching the mapping noted above
     * that field.
     */
    companion object {
        const val DownLoadState_FUN = 0
        const val DownLoadState_DISABLE = 1
        const val DownLoadState_ENABLE = 2
        const val DownLoadState_HAS_DOWNLOAD = 3
    }
}
