/*
 * Loads pages of comments for a feed, publishes new comments, and deletes, likes and unlikes
 * comments, all through one comment service. Results of list, delete, like and unlike requests are
 * wrapped as Resource success or error and posted to private MutableLiveData, which callers
 * observe through read-only getters; sending reports through a caller-supplied callback instead.
 * Every request starts from AcgHttpUtil's common params, applies RxUtils.transformer() and keeps
 * its Disposable in a per-kind field. A UGC cloud config, once fetched, drives the fake-write and
 * input-box checks. createReplyBean and createUserInfo build a local placeholder comment from the
 * signed-in user's profile.
 */
package com.iqiyi.acg.commentcomponent.ui.manga

import android.text.TextUtils
import androidx.core.util.Pair
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.iqiyi.acg.api.AcgApiFactory
import com.iqiyi.acg.runtime.baseviewmodel.BaseViewModel
import com.iqiyi.acg.componentmodel.comment.CloudConfigBean
import com.iqiyi.dataloader.exception.ApiException
import com.iqiyi.video.qyplayersdk.util.CollectionUtils
import com.iqiyi.acg.runtime.baseutils.JsonUtils
import com.iqiyi.dataloader.beans.comment.CommentDetailModel
import com.iqiyi.dataloader.beans.comment.SendCommentlModel
import com.iqiyi.dataloader.beans.community.AtInfo
import com.iqiyi.dataloader.beans.community.FeedModel
import com.iqiyi.acg.network.URLConstants
import com.iqiyi.acg.runtime.animation.RPageRegistry
import com.iqiyi.acg.runtime.basemodel.Resource
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils
import com.iqiyi.dataloader.providers.cloudconfig.CloudConfigCallback
import com.iqiyi.dataloader.providers.cloudconfig.UGCCloudConfigController
import com.iqiyi.dataloader.apis.CommentFeedService as CommentApiService
import com.iqiyi.dataloader.providers.comment.FeedCommentNetworkProvider
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import config.FeatureSwitch
import com.iqiyi.acg.runtime.basemodules.UserInfoModule as UserInfoUtils

class MangaCommentViewModel : BaseViewModel() {
    /**
     * Built on first use against BASE_URL_HOME and shared by every request method below.
     */
    private val mApiCommentServer: CommentApiService by lazy {
        AcgApiFactory.getServerApi(CommentApiService::class.java,
                URLConstants.BASE_URL_HOME())
    }

    /**
     * Each is assigned in its request's onSubscribe. A second call of the same kind overwrites the
     * field, so the dispose calls in callbacks act on whichever subscription was stored last.
     */
    private lateinit var sendCommentDisposable: Disposable
    private lateinit var mangaCommentListDisposable: Disposable
    private lateinit var likeCommentDisposable: Disposable
    private lateinit var unlikeCommentDisposable: Disposable
    private lateinit var deleteCommentDisposable: Disposable

    /**
     * No method in this class reads feedId or feed; the request methods take the feed id as a
     * parameter.
     */
    var feedId = ""
    var feed: FeedModel? = null
    /**
     * Each MutableLiveData is written only inside this class, and its paired LiveData view is what
     * the getters hand out, so observers cannot post values.
     */
    private val hotCommentsData = MutableLiveData<Resource<List<CommentDetailModel.ContentListBean>>>()
    private val hotComments: LiveData<Resource<List<CommentDetailModel.ContentListBean>>> = hotCommentsData
    private val latestCommentsData = MutableLiveData<Resource<List<CommentDetailModel.ContentListBean>>>()
    private val latestComments: LiveData<Resource<List<CommentDetailModel.ContentListBean>>> = latestCommentsData
    private val deleteResultData = MutableLiveData<Resource<SendCommentlModel>>()
    private val deleteResult: LiveData<Resource<SendCommentlModel>> = deleteResultData
    private val likeResultData = MutableLiveData<Resource<SendCommentlModel>>()
    private val likeResult: LiveData<Resource<SendCommentlModel>> = likeResultData
    private val unlikeResultData = MutableLiveData<Resource<SendCommentlModel>>()
    private val unlikeResult: LiveData<Resource<SendCommentlModel>> = unlikeResultData

    var pendingBean: CommentDetailModel.ContentListBean? = null
    /** The comment whose delete the page asked for (its confirm dialog sets it, the result clears it). */
    var deletingCommentId = ""
    /**
     * Held through the setter and getter pair; createReplyBean takes its reply target as a
     * parameter rather than reading this field.
     */
    private var currentReplyBean: CommentDetailModel.ContentListBean? = null
    /**
     * Null until the fetch callback in getIUGCCloudConfig fires.
     */
    private var cloudConfig: CloudConfigBean? = null

    /**
     * Creates a new controller on each call; the callback replaces cloudConfig with whatever bean
     * it receives.
     */
    fun getIUGCCloudConfig() {
        val configLoader = UGCCloudConfigController()
        configLoader.fetchCloudConfig("comment_acgn", RPageRegistry.commentDetail, CloudConfigCallback { mangaCloudConfigBean -> cloudConfig = mangaCloudConfigBean })
    }

    /**
     * Falls back to true while no config has arrived.
     */
    open fun isFakeWriteEnabled(): Boolean {
        return cloudConfig?.isFakeWriteEnable() ?: true
    }

    /**
     * Same fallback: true until a config is set.
     */
    open fun isInputEnable(): Boolean {
        return cloudConfig?.isInputBoxEnable() ?: true
    }

    fun loadCommentList(feedId: String, orderType: Int, cache: Boolean, pageNum: Int) {
        // An empty id posts nothing, so observers see neither data nor an error for that call.
        if (feedId.isEmpty()) {
            return
        }
        // Page size is fixed at 20; pageNum and orderType are sent as their decimal strings, e.g.
        // page 3 becomes "3".
        val params = AcgHttpUtil.getCommonParams().apply {
            put("agentType", "115")
            put("pageSize", "20")
            put("pageNum", pageNum.toString())
            put("feedId", feedId)
            put("orderType", orderType.toString())
        }

        AcgHttpUtil.callForData(mApiCommentServer.getFeedCommentList(params)).compose(RxUtils.transformer())
                .subscribe(object : Observer<CommentDetailModel> {
                    override fun onComplete() {
                        RxUtils.dispose(mangaCommentListDisposable)
                    }

                    override fun onSubscribe(d: Disposable) {
                        mangaCommentListDisposable = d
                        // Registering with the base view model lets it dispose this subscription
                        // along with the others it holds.
                        add(mangaCommentListDisposable)
                    }

                    override fun onNext(commentDetailModel: CommentDetailModel) {
                        // Results for TYPE_COMMENT_GOOD are posted to latestCommentsData; every
                        // other order type goes to hotCommentsData.
                        if (orderType == CommentDetailModel.TYPE_COMMENT_GOOD) {
                            // An empty content list is posted as success with a fresh empty list,
                            // so observers get an empty list on success instead of the model's
                            // value.
                            latestCommentsData.value = if (CollectionUtils.isEmpty(commentDetailModel.getContentList())) Resource.success(arrayListOf())
                            else {
                                Resource.success(commentDetailModel.getContentList())
                            }
                        } else {
                            hotCommentsData.value = if (CollectionUtils.isEmpty(commentDetailModel.getContentList())) Resource.success(arrayListOf())
                            else {
                                Resource.success(commentDetailModel.getContentList())
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        // Error code is always "-1". An ApiException contributes its message, or
                        // the fixed fallback text when that is null; any other throwable
                        // contributes localizedMessage.
                        RxUtils.dispose(mangaCommentListDisposable)
                        if (orderType == CommentDetailModel.TYPE_COMMENT_GOOD) {
                            if (e is ApiException) {
                                latestCommentsData.value = Resource.error("-1", e.message ?: "请稍后再试")
                            } else {
                                latestCommentsData.value = Resource.error("-1", e.localizedMessage)
                            }
                        } else {
                            if (e is ApiException) {
                                hotCommentsData.value = Resource.error("-1", e.message ?: "请稍后再试")
                            } else {
                                hotCommentsData.value = Resource.error("-1", e.localizedMessage)
                            }
                        }
                    }
                })
    }

    fun sendComment(feedId: String, entityId: String?, content: String?, toUid: String?, contentListBean: CommentDetailModel.ContentListBean, fallback: Int, verify: Int, sendCommentListener: FeedCommentNetworkProvider.FeedCommentCallback?) {
        // Returns silently when feedId, content or toUid is empty; the listener is not called in
        // that case.
        if (TextUtils.isEmpty(feedId) || TextUtils.isEmpty(content)
                || TextUtils.isEmpty(toUid) || (TextUtils.isEmpty(feedId) && TextUtils.isEmpty(entityId))) {
            return
        }
        // A missing entityId falls back to the feed id, so a top-level comment targets the feed
        // itself.
        val targetEntityId = if (TextUtils.isEmpty(entityId)) feedId else entityId!!

        // The bean is updated before the request, so the same object reaches every listener
        // callback already carrying its target.
        contentListBean.setEntityId(targetEntityId)
        contentListBean.setToUid(toUid)

        // These go out as query parameters: requestId, token and fallbackInfo are sent empty,
        // fallback and verify as decimal strings, agentType as 204. The comment fields travel
        // separately in the body map.
        val requestHelper = AcgHttpUtil.getCommonParams().apply {
            put("requestId", "")
            put("token", "")
            put("fallback", fallback.toString())
            put("fallbackInfo", "")
            put("verify", verify.toString())
            put("agentType", "204")
        }

        val requestBodyParams = HashMap<String, String?>().apply {
            put("toUid", toUid)
            put("entityId", targetEntityId)
            put("content", content)
            put("feedId", "$feedId")
            // atInfos is serialized to JSON and sent only when the bean has at-mentions.
            if (!CollectionUtils.isEmpty(contentListBean.getAtInfos())) {
                put("atInfos", JsonUtils.toJson(contentListBean.getAtInfos()))
            }
        }
        // callWithResult delivers the response together with any server-side ApiException in
        // onNext, so business errors arrive there; onError sees only failures of the call itself.
        AcgHttpUtil.callWithResult<SendCommentlModel>(mApiCommentServer.publishComment(requestHelper, requestBodyParams)).compose(RxUtils.transformer())
                .subscribe(object : Observer<Pair<SendCommentlModel, ApiException>> {
                    override fun onComplete() {
                        RxUtils.dispose(sendCommentDisposable)
                    }

                    override fun onSubscribe(disposable: Disposable) {
                        sendCommentDisposable = disposable
                    }

                    override fun onNext(sendCommentModelApiExceptionPair: Pair<SendCommentlModel, ApiException>) {
                        // With no listener the result is dropped and the bean keeps no id or
                        // location.
                        val listener = sendCommentListener ?: return
                        // A present response has its comment id and location copied onto the bean
                        // before branching. No error means success. Error code K00001 calls
                        // onSendCommentAuthenticationRequired with the original arguments, so
                        // entityId there is the caller's value, possibly empty, not the feed-id
                        // fallback. Any other error goes to sendCommentError.
                        val response = sendCommentModelApiExceptionPair.first
                        if (response != null) {
                            val error = sendCommentModelApiExceptionPair.second
                            contentListBean.setId(response.getCommentId())
                            contentListBean.setLocation(response.getLocation())
                            if (error == null) {
                                listener.sendCommentSuccess(contentListBean)
                            } else if (TextUtils.equals("K00001", error.getErrorCode())) {
                                listener.onSendCommentAuthenticationRequired(response, feedId, entityId, content, toUid, contentListBean)
                            } else {
                                listener.sendCommentError(error, contentListBean)
                            }
                        } else {
                            // A null response is reported as an error with the message "response
                            // empty error".
                            listener.sendCommentError(Throwable("response empty error"), contentListBean)
                        }
                    }

                    override fun onError(throwable: Throwable) {
                        // Call-level failures, such as network errors, reach the listener with the
                        // same bean.
                        sendCommentListener?.sendCommentError(throwable, contentListBean)
                        RxUtils.dispose(sendCommentDisposable)
                    }
                })
    }

    fun setCurrentReplyBean(currentReplyBean: CommentDetailModel.ContentListBean?) {
        this.currentReplyBean = currentReplyBean
    }

    fun getCurrentReplyBean(): CommentDetailModel.ContentListBean? {
        return currentReplyBean
    }

    //创建假数据
    fun createReplyBean(currentReplyBean: CommentDetailModel.ContentListBean?, content: String?, atInfos: Set<AtInfo>?, mFeedId: String): CommentDetailModel.ContentListBean {
        // Builds a local comment for the signed-in user with no server id, zero likes and not
        // liked. When a reply target is given, the target's user info becomes toUserInfo.
        val bean = CommentDetailModel.ContentListBean()
        bean.setUserInfo(createUserInfo())
        bean.setUid(UserInfoUtils.getUserId())
        if (currentReplyBean != null) {
            bean.setToUserInfo(currentReplyBean.getUserInfo())
        }
        // A feed id that is not a decimal number throws here, and the exception is swallowed,
        // leaving feedId unset on the bean.
        try {
            bean.setFeedId(mFeedId.toLong())
        } catch (e: Exception) {
        }
        bean.setIsLike(0)
        bean.setContent(content)
        bean.setCtime(System.currentTimeMillis())
        // fakeId is the creation time in milliseconds as a string, e.g. ctime 1234 gives "1234".
        // Two beans made in the same millisecond share it.
        bean.setFakeId("" + bean.getCtime())
        bean.setLikes(0L)

        // The mentions are copied into a new list, so later changes to the caller's set do not
        // reach the bean.
        val infos = ArrayList(atInfos)
        bean.setAtInfos(infos)
        return bean
    }

    //创建假数据
    fun createUserInfo(): CommentDetailModel.ContentListBean.UserInfoBean {
        // Every field comes from the current UserInfoModule values, apart from the membership
        // flag, which isMonthlyMember decides.
        val userInfoBean = CommentDetailModel.ContentListBean.UserInfoBean()
        userInfoBean.setUid(UserInfoUtils.getUserId())

        userInfoBean.setNickName(UserInfoUtils.getNickName())

        userInfoBean.setIcon(UserInfoUtils.getIcon())
        userInfoBean.setIconFrameId(UserInfoUtils.getIconFrameId())
        userInfoBean.setIconFrameUrl(UserInfoUtils.getIconFrameUrl())
        userInfoBean.setMonthlyMember(isMonthlyMember())
        userInfoBean.setUserLevel(UserInfoUtils.getUserLevel())
        userInfoBean.setCommentBgInfo(UserInfoUtils.getCommentBgInfo())
        return userInfoBean
    }

    private fun isMonthlyMember(): Boolean {
        // Signed-out users are never members. For signed-in users, FeatureSwitch chooses between
        // the monthly-member check and the VIP check.
        return if (UserInfoUtils.isLogin()) {
            if (FeatureSwitch.isEnabled()) UserInfoUtils.isMonthlyMember() else UserInfoUtils.isVip()
        } else false
    }

    fun deleteComment(commentId: String) {
        // An empty id returns without posting to deleteResultData.
        if (commentId.isEmpty()) {
            return
        }

        val params = AcgHttpUtil.getCommonParams().apply {
            // The request carries the current user's id alongside the comment id.
            put("userId", UserInfoUtils.getUserId())
            put("commentId", "$commentId")
        }
        AcgHttpUtil.callForData(mApiCommentServer.deleteComment(params)).compose(RxUtils.transformer())
                .subscribe(object : Observer<SendCommentlModel> {
                    override fun onSubscribe(disposable: Disposable) {
                        deleteCommentDisposable = disposable
                        add(deleteCommentDisposable)
                    }

                    override fun onNext(sendCommentlModel: SendCommentlModel) {
                        deleteResultData.value = Resource.success(sendCommentlModel)
                    }

                    override fun onError(throwable: Throwable) {
                        // Same mapping as the list errors: code "-1", with the ApiException's
                        // message or the fallback text, otherwise localizedMessage.
                        if (throwable is ApiException) {
                            deleteResultData.value = Resource.error("-1", throwable.message ?: "请稍后再试")
                        } else {
                            deleteResultData.value = Resource.error("-1", throwable.localizedMessage)
                        }
                    }

                    // Nothing is disposed here; the subscription was registered with add in
                    // onSubscribe.
                    override fun onComplete() {}
                })
    }

    fun likeComment(contentListBean: CommentDetailModel.ContentListBean, commentId: String, feedType: String, uid: String) {
        // An empty comment id returns without posting a result.
        if (TextUtils.isEmpty(commentId)) {
            return
        }
        // The comment id is sent as entityId and feedType as entityType; toUid names the comment's
        // author as passed in by the caller.
        val params = AcgHttpUtil.getCommonParams().apply {
            put("userId", UserInfoUtils.getUserId())
            put("entityType", feedType)
            put("toUid", uid)
            put("entityId", commentId)
        }

        AcgHttpUtil.callForData(mApiCommentServer.likeComment(params)).compose(RxUtils.transformer())
                .subscribe(object : Observer<SendCommentlModel> {
                    override fun onSubscribe(disposable: Disposable) {
                        likeCommentDisposable = disposable
                    }

                    override fun onNext(sendCommentlModel: SendCommentlModel) {
                        likeResultData.value = Resource.success(sendCommentlModel)
                    }

                    override fun onError(throwable: Throwable) {
                        // The stored disposable is released on both error and completion; this
                        // subscription is not registered through add.
                        RxUtils.dispose(likeCommentDisposable)
                        if (throwable is ApiException) {
                            likeResultData.value = Resource.error("-1", throwable.message ?: "请稍后再试")
                        } else {
                            likeResultData.value = Resource.error("-1", throwable.localizedMessage)
                        }
                    }

                    override fun onComplete() {
                        RxUtils.dispose(likeCommentDisposable)
                    }
                })
    }

    fun unlikeComment(contentListBean: CommentDetailModel.ContentListBean, commentId: String, feedType: String, uid: String) {
        // Mirrors likeComment against the unlike endpoint, posting to unlikeResultData.
        if (TextUtils.isEmpty(commentId)) {
            return
        }
        val params = AcgHttpUtil.getCommonParams().apply {
            put("userId", UserInfoUtils.getUserId())
            put("entityType", feedType)
            put("toUid", uid)
            put("entityId", commentId)
        }

        AcgHttpUtil.callForData(mApiCommentServer.unlikeComment(params)).compose(RxUtils.transformer())
                .subscribe(object : Observer<SendCommentlModel> {
                    override fun onSubscribe(disposable: Disposable) {
                        unlikeCommentDisposable = disposable
                    }

                    override fun onNext(sendCommentlModel: SendCommentlModel) {
                        unlikeResultData.value = Resource.success(sendCommentlModel)
                    }

                    override fun onError(throwable: Throwable) {
                        RxUtils.dispose(unlikeCommentDisposable)
                        if (throwable is ApiException) {
                            // Unlike the other error paths, an ApiException here keeps its own
                            // error code instead of "-1".
                            unlikeResultData.value = Resource.error(throwable.getErrorCode(), throwable.message ?: "请稍后再试")
                        } else {
                            unlikeResultData.value = Resource.error("-1", throwable.localizedMessage)
                        }
                    }

                    override fun onComplete() {
                        RxUtils.dispose(unlikeCommentDisposable)
                    }
                })
    }


    /**
     * The getters return the read-only views, so pages observe results but cannot post them.
     */
    fun getDeleteResult(): LiveData<Resource<SendCommentlModel>> {
        return deleteResult
    }

    fun getLikeResult(): LiveData<Resource<SendCommentlModel>> {
        return likeResult
    }

    fun getUnlikeResult(): LiveData<Resource<SendCommentlModel>> {
        return unlikeResult
    }


    fun getHotComments(): LiveData<Resource<List<CommentDetailModel.ContentListBean>>> {
        return hotComments
    }

    fun getLatestComments(): LiveData<Resource<List<CommentDetailModel.ContentListBean>>> {
        return latestComments
    }
}
