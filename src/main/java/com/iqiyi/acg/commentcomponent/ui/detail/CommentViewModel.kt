/*
 * Base view model for comment pages that sends, replies to, likes and deletes comments through one
 * CommentFeedService per instance. publishComment and replyComment both run _comment, which may
 * upload a local image and then publishes, emitting the server response paired with the upload
 * result. Each onNext turns that pair into a local Comment through createComment, filling in the
 * current user's profile. The send and delete calls return a new LiveData that goes from loading
 * to success or error, while likeComment emits only true or false. Subclasses supply paging and
 * two feature switches.
 */
package com.iqiyi.acg.commentcomponent.ui.detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.iqiyi.acg.api.AcgApiFactory
import com.iqiyi.acg.basewidget.utils.MimeTypeUtils
import com.iqiyi.acg.network.URLConstants
import com.iqiyi.acg.runtime.animation.AppGlobals
import com.iqiyi.acg.runtime.basemodel.Resource
import com.iqiyi.acg.runtime.basemodules.UserInfoModule
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil
import com.iqiyi.acg.runtime.baseutils.media.MediaFileUtils
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils
import com.iqiyi.acg.runtime.baseviewmodel.BaseViewModel
import com.iqiyi.acg.runtime.upload.AcgUploadHelper
import com.iqiyi.commonwidget.capture.editorsaver.DraftManager
import com.iqiyi.dataloader.apis.CommentFeedService
import com.iqiyi.dataloader.beans.comment.CommentDetailModelV2.Comment
import com.iqiyi.dataloader.beans.comment.CommentDetailModelV2.UserInfoBeanV2
import com.iqiyi.dataloader.beans.comment.PictureBean
import com.iqiyi.dataloader.beans.comment.SendCommentlModelV2
import com.iqiyi.dataloader.beans.community.LikeBeanV2
import com.iqiyi.dataloader.beans.imagepicker.ImageItem
import com.iqiyi.sdk.cloud.upload.api.entity.UploadResult

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

abstract class CommentViewModel : BaseViewModel() {

    companion object {
    }

    /**
     * Created once, when the view model is constructed. getApi hands this same instance to
     * subclasses.
     */
    private val commentApi: CommentFeedService =
        AcgApiFactory.getServerApi(CommentFeedService::class.java, URLConstants.BASE_URL_HOME())

    protected fun getApi(): CommentFeedService = commentApi

    /** Reloads the list from its first page. */
    abstract fun refresh()

    /** Loads the page after the last one loaded. */
    abstract fun loadMore()

    /** Whether a sent comment is shown in the list before the server lists it. */
    abstract fun isFakeWriteEnable(): Boolean

    /** Whether the page shows its comment input bar. */
    abstract fun isInputBoxEnable(): Boolean

    /**
     * 构造当前用户的用户信息
     */
    private fun buildCurrentUserInfo(): UserInfoBeanV2 {
        // Reads the signed-in user's profile from UserInfoModule at call time, so a locally built
        // comment shows the name, icon, frame and dress info current at sending.
        return UserInfoBeanV2().apply {
            uid = UserInfoModule.getUserId()
            authType = UserInfoModule.getAuthType()
            uname = UserInfoModule.getUserName()
            icon = UserInfoModule.getUserIcon()
            iconFrameUrl = UserInfoModule.getIconFrameUrl()
            vipType = if (UserInfoModule.hasMonthlyMember()) 13 else 0
            setCommentBgInfo(UserInfoModule.getDressInfo())
        }
    }

    /**
     * 构造一个评论对象
     */
    public fun createComment(content: String, id: String,
                             location: String, pictureBean: PictureBean?,
                             atUserInfo: Comment?, rootCommentId: Long): Comment {
        // The comment is assembled on the client from the server's returned id, content and
        // location plus local data, not fetched back from the server.
        return Comment().apply {
            this.id = id
            this.content = content
            this.location = location
            this.replySource = atUserInfo
            userInfo = buildCurrentUserInfo()
            // A top-level comment (atUserInfo null) gets replyId 0; otherwise the target's id is
            // parsed as a Long.
            replyId = atUserInfo?.id?.toLong() ?: 0
            this.rootCommentId = rootCommentId
            // addTime is in seconds, so 12,345 ms becomes 12.
            addTime = System.currentTimeMillis() / 1000
            picture = pictureBean
        }
    }

    /**
     * 发布评论
     */
    public fun publishComment(content: String?, item: ImageItem?, fileId: String?): LiveData<Resource<Comment?>> {
        // A new LiveData is made for every call, so each send is observed on its own.
        val data = MutableLiveData<Resource<Comment?>>()

        _comment(content, item, fileId)
                .compose(RxTransformers.asyncTransformer())
                .subscribe(object : Observer<Pair<SendCommentlModelV2, UploadResult?>> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                        data.value = Resource.loading()
                    }

                    // A PictureBean is built only when an upload result exists. That happens only
                    // when item had a non-empty stickiedPath, so item is non-null here. The bean
                    // combines the upload's share and swift URLs with the picked item's size,
                    // dynamic flag and file extension; a text-only comment gets a null picture. A
                    // published top-level comment has no reply target and root id 0.
                    override fun onNext(t: Pair<SendCommentlModelV2, UploadResult?>) {
                        val comment = createComment(t.first.content,
                                t.first.id, t.first.location,
                                t.second?.run {
                                    PictureBean(shareURL, 0, item!!.width, MimeTypeUtils.isDynamicImage(item!!.mimeType),
                                            MediaFileUtils.getFileExtension(item?.stickiedPath),
                                            0, swiftURL, item!!.height)
                                },
                                null, 0)

                        data.value = Resource.success(comment)
                    }

                    override fun onError(e: Throwable) {
                        data.value = Resource.error(e)
                    }
                })

        return data
    }

    /**
     * 回复指定评论
     */
    public fun replyComment(content: String?, item: ImageItem?, fileId: String?,
                            commentDetail: Comment?): LiveData<Resource<Comment?>> {
        val data = MutableLiveData<Resource<Comment?>>()
        // A reply needs a target with a non-empty id. Otherwise the error is set at once, no
        // request is sent and no loading state is posted.
        if (commentDetail?.id.isNullOrEmpty()) {
            data.value = Resource.error(NullPointerException("回复对象异常！！！"))
        } else {
            _comment(content, item, fileId, commentDetail!!.id)
                    .compose(RxTransformers.asyncTransformer())
                    .subscribe(object : Observer<Pair<SendCommentlModelV2, UploadResult?>> {
                        override fun onComplete() {
                        }

                        override fun onSubscribe(d: Disposable) {
                            data.value = Resource.loading()
                        }

                        override fun onNext(t: Pair<SendCommentlModelV2, UploadResult?>) {
                            // Unlike a top-level comment, the built reply records the target as
                            // replySource and carries over the target's rootCommentId.
                            val comment = createComment(t.first.content,
                                    t.first.id, t.first.location,
                                    t.second?.run {
                                        PictureBean(shareURL, 0, item!!.width, MimeTypeUtils.isDynamicImage(item!!.mimeType),
                                                MediaFileUtils.getFileExtension(item?.stickiedPath),
                                                0, swiftURL, item!!.height)
                                    },
                                    commentDetail, commentDetail.rootCommentId)

                            data.value = Resource.success(comment)
                        }

                        override fun onError(e: Throwable) {
                            data.value = Resource.error(e)
                        }
                    })
        }

        return data
    }

    /**
     * 构造一个网络请求（网络请求中会有多次网络转化）
     */
    private fun _comment(content: String?, item: ImageItem?, fileId: String?,
                         replyId: String? = null): Observable<Pair<SendCommentlModelV2, UploadResult?>> {
        // Each call has its own variable, captured by the chain: it is written when the upload
        // succeeds and read after publishing.
        var uploadResult: UploadResult? = null
        // Work proceeds only with text or an image path, and a non-empty fileId. For example,
        // empty text with an image and fileId 42 passes, while any empty fileId falls through to
        // the error below.
        if (!(content.isNullOrEmpty() && item?.stickiedPath.isNullOrEmpty()) && !fileId.isNullOrEmpty()) {
            val params = mutableMapOf<String, String>()
            // fileId is sent as parentId. Content and replyId are added only when non-empty.
            params.put("parentId", fileId)
            content?.run {
                if (isNotEmpty()) {
                    params["content"] = this
                }
            }
            replyId?.run {
                if (isNotEmpty()) {
                    params["replyId"] = this
                }
            }
            // Steps run in order: optional upload, publish, then cleanup. A failure at any step
            // ends the chain in onError, and later steps do not run.
            return Observable.just(params)
                    .flatMap { t ->
                        //这里开始处理图片
                        item?.stickiedPath?.let {
                            if (it.isNotEmpty()) {
                                // The upload result is mapped back onto the same params map t, so
                                // the publish request carries both the text and the picture
                                // fields.
                                return@flatMap AcgUploadHelper.getInstance().uploadImage(AppGlobals.appContext, "NLE_UseIn_Bada", it)
                                        .map {
                                            // The local file and the draft are kept until the
                                            // publish call succeeds.
                                            uploadResult = it
                                            t["picWidth"] = item!!.width.toString() //图片宽度
                                            t["picHeight"] = item!!.height.toString() //图片高度
                                            t["picFileId"] = it.fileID //图片文件ID
                                            t["picUrl"] = it.shareURL //图片Url
                                            t["picSwiftUrl"] = it.swiftURL //图片Swift Url
                                            t["picType"] = MediaFileUtils.getFileExtension(item?.stickiedPath)  //图片类型
                                            t["picCategory"] = "0" //图片分类
                                            t["picDynamic"] = if (MimeTypeUtils.isDynamicImage(
                                                            item!!.mimeType)) "1" else "0" //是否是动图

                                            t
                                        }
                            }
                        }
                        // Reached when there is no image path or it is empty, in which case the
                        // params are published unchanged.
                        Observable.just(t)
                    }
                    .flatMap { t ->
                        return@flatMap AcgHttpUtil.callForData(commentApi.publishCommentV2(t, AcgHttpUtil.getCommonParams()))
                    }
                    .map {
                        // The file is deleted and the draft cleared only after an image was
                        // uploaded and publishing succeeded. A text-only comment leaves the draft
                        // untouched.
                        if (uploadResult != null) {
                            MediaFileUtils.deleteFile(item?.stickiedPath)
                            DraftManager.getInstance().draftV2.clear()
                        }
                        Pair(it, uploadResult)
                    }
        }
        // Covers empty text with no image, or a missing fileId. The subscriber still gets
        // onSubscribe first, so the LiveData goes from loading to error.
        return Observable.error<Pair<SendCommentlModelV2, UploadResult?>>(NullPointerException("内容不能为空！！！"))
    }

    /**
     * 点赞评论
     */
    public fun likeComment(commentDetail: Comment?): LiveData<Boolean> {
        // Posts true when the like call emits data and false on error, with no loading state. A
        // null comment returns a LiveData that never gets a value.
        val liveData = MutableLiveData<Boolean>()
        commentDetail?.run {
            val hashMap = AcgHttpUtil.getCommonParams()
            hashMap["entityId"] = this.id
            // The comment's agree flag at call time picks the status string, and entityId is the
            // comment's own id.
            hashMap["likeStatus"] = if (this.agree) "1" else "2"
            hashMap["rpage"] = "half_play"
            AcgHttpUtil.callForData(getApi().likeSns(hashMap))
                    .compose(RxTransformers.asyncTransformer())
                    .subscribe(object : Observer<LikeBeanV2> {
                        override fun onComplete() {
                        }

                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onNext(t: LikeBeanV2) {
                            liveData.value = true
                        }

                        override fun onError(e: Throwable) {
                            liveData.value = false
                        }
                    })
        }
        return liveData
    }

    /**
     * Shares CommentResultObserver with other callers, so success carries the commentId passed in
     * here.
     */
    public fun deleteComment(commentId: String): LiveData<Resource<String>> {
        val data = MutableLiveData<Resource<String>>()
        val hashMap = AcgHttpUtil.getCommonParams()
        hashMap["commentId"] = commentId
        // A Completable carries no body, so only completion or the error decides the result.
        AcgHttpUtil.callCompletable(commentApi.deleteCommentV2(hashMap))
                .compose(RxUtils.completableTransformer<Any>())
                .subscribe(CommentResultObserver(data, commentId))

        return data
    }
}
