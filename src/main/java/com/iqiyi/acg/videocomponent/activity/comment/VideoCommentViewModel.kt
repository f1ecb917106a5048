/*
 * Loads pages of flat comments for one episode and publishes them through LiveData. refresh()
 * resets the paging cursor and fills the first-page stream, while loadMore() keeps the cursor and
 * fills a separate stream. Both build their request in requestComments(), which sends episodeId,
 * sort and lastId, posts the reply count as a side effect and moves lastId to the last comment id
 * received. The comment switches in controlConfig decide whether refresh requests comments at all
 * or publishes an empty result. Set episodeId, controlConfig and sort before calling refresh.
 */
package com.iqiyi.acg.videocomponent.activity.comment

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.iqiyi.acg.api.AcgApiFactory
import com.iqiyi.acg.commentcomponent.ui.detail.CommentViewModel
import com.iqiyi.acg.componentmodel.control.ControlConfig
import com.iqiyi.acg.config.PlayerConfigHelper
import com.iqiyi.acg.runtime.basemodel.Resource
import com.iqiyi.acg.runtime.basemodel.Status
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils
import com.iqiyi.dataloader.beans.comment.CommentDetailModelV2
import com.iqiyi.dataloader.providers.video.CommentV2Api
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

@Suppress("NAME_SHADOWING")
class VideoCommentViewModel : CommentViewModel() {
    var videoQipuId: String? = null

    /**
     * Built once per view model; every page request calls listCommentsV2 on it.
     */
    private val flatCommentService = AcgApiFactory.createApi(CommentV2Api::class.java, PlayerConfigHelper.getPlayerCoreId())

    var episodeId: String? = null
    /**
     * Paging cursor: null at first, set to an empty string by refresh, then set to the id of the
     * last comment of each non-empty page.
     */
    private var lastId: String? = null
    var controlConfig: ControlConfig? = null
    /**
     * Sent as the sort parameter; isTimeDesc compares it with "TIMEDESC".
     */
    var sort: String = ""
    /**
     * First-page and appended-page results use separate streams, so observers can tell which kind
     * of load produced a result.
     */
    private val comments : MutableLiveData<Resource<List<CommentDetailModelV2.Comment>>> = MutableLiveData()
    private val moreComments : MutableLiveData<Resource<List<CommentDetailModelV2.Comment>>> = MutableLiveData()

    /**
     * Uses postValue, so setReplyCount works from whatever thread the request chain's doOnNext
     * runs on.
     */
    private val replyCount : MutableLiveData<Long> = MutableLiveData()

    fun getComments(): LiveData<Resource<List<CommentDetailModelV2.Comment>>> {
        return comments
    }

    fun getMoreComments(): LiveData<Resource<List<CommentDetailModelV2.Comment>>> {
        return moreComments
    }

    fun getReplyCountResult(): LiveData<Long> {
        return replyCount
    }

    fun setReplyCount(count : Long) {
        replyCount.postValue(count)
    }

    /**
     * The chain runs in this order: reply count from the raw response, the comment list mapped out
     * of it, then the cursor update. The async transformer is applied last, so observers added by
     * refresh and loadMore get the final list.
     */
    private fun requestComments(): Observable<List<CommentDetailModelV2.Comment>> {
        val params = AcgHttpUtil.getCommonParams()
        params["parentId"] = episodeId
        // Page size is fixed, so each page holds at most 20 comments.
        params["pageSize"] = "20"
        params["lastId"] = lastId
        params["sort"] = sort
        return AcgHttpUtil.callForData(flatCommentService.listCommentsV2(params))
                .doOnNext { updateReplyCount(this, it) }
                .map {
                    if (it.comments?.isEmpty() == true) ArrayList<CommentDetailModelV2.Comment>()
                    else it.comments
                }
                .doOnNext {
                    // An empty page keeps the previous lastId as the next request's cursor.
                    updateLastId(this@VideoCommentViewModel, it)
                }
                .compose(RxUtils.asyncTransformer())
    }

    companion object {
        /**
         * Gives mutable access to the private stream, while the public getters hand out read-only
         * LiveData.
         */
        private fun getCommentsResult(model: VideoCommentViewModel): MutableLiveData<Resource<List<CommentDetailModelV2.Comment>>> {
            return model.comments
        }

        private fun getMoreCommentsResult(model: VideoCommentViewModel): MutableLiveData<Resource<List<CommentDetailModelV2.Comment>>> {
            return model.moreComments
        }

        /**
         * If display is enabled, the server's commentReplyCount is posted. Otherwise zero is
         * posted, so a response with 37 replies shows 0.
         */
        private fun updateReplyCount(viewModel: VideoCommentViewModel, v: CommentDetailModelV2) {
            if (viewModel.controlConfig?.comment?.contentDisplayEnable == true) {
                viewModel.setReplyCount(v.commentReplyCount.toLong())
            } else {
                viewModel.setReplyCount(0)
            }
        }

        // 记录最后一条评论的 id，作为下一页请求的 lastId
        private fun updateLastId(viewModel: VideoCommentViewModel, t: List<CommentDetailModelV2.Comment>) {
            // The cursor also stays unchanged when the last comment has a null id. A page ending
            // with id "c9" makes the next request send lastId "c9".
            t.lastOrNull()?.id?.let { viewModel.lastId = it }
        }
    }

    /**
     * When episodeId is null or empty, an error is published at once and no request is sent.
     */
    override fun refresh() {
        if (episodeId.isNullOrEmpty()) {
            getCommentsResult(this).value = Resource.error<List<CommentDetailModelV2.Comment>>(Throwable())
        } else {
            if (controlConfig?.comment?.contentDisplayEnable == true) {
                // While a first-page load is LOADING, further refresh calls return, so requests do
                // not overlap.
                if (getCommentsResult(this).value?.status == Status.LOADING) return
                // Resets the cursor so the request starts again at the first page.
                lastId = ""
                if (episodeId == null) {
                    if (controlConfig?.comment?.contentDisplayEnable == true) {
                        getCommentsResult(this).value = Resource.error<List<CommentDetailModelV2.Comment>>(Throwable())
                    } else {
                        getCommentsResult(this).value = Resource.empty<List<CommentDetailModelV2.Comment>>(null)
                    }
                } else {
                    val test = requestComments()
                    // onSubscribe sets LOADING with setValue, so refresh must be called on the
                    // main thread.
                    test.subscribe(object : Observer<List<CommentDetailModelV2.Comment>> {
                        override fun onError(e: Throwable) {
                            if (controlConfig?.comment?.contentDisplayEnable == true) {
                                getCommentsResult(this@VideoCommentViewModel).value = Resource.error<List<CommentDetailModelV2.Comment>>(e)
                            } else {
                                getCommentsResult(this@VideoCommentViewModel).value =
                                        Resource.empty<List<CommentDetailModelV2.Comment>>(null)
                            }
                        }

                        override fun onSubscribe(d: Disposable) {
                            add(d)
                            getCommentsResult(this@VideoCommentViewModel).value = Resource.loading<List<CommentDetailModelV2.Comment>>()
                        }

                        override fun onNext(t: List<CommentDetailModelV2.Comment>) {
                            // contentDisplayEnable is read again when the page arrives, so its
                            // value at that moment decides the result.
                            if (controlConfig?.comment?.contentDisplayEnable == true) {
                                if (t.isEmpty()) {
                                    getCommentsResult(this@VideoCommentViewModel).value = Resource.empty()
                                } else {
                                    getCommentsResult(this@VideoCommentViewModel).value = Resource.success(t)
                                }
                            } else {
                                getCommentsResult(this@VideoCommentViewModel).value =
                                        Resource.empty<List<CommentDetailModelV2.Comment>>(null)
                            }
                        }

                        override fun onComplete() {
                        }
                    })
                }

            } else {
                // With display disabled, no request is sent and empty is published. The LOADING
                // guard still keeps an in-flight load from being overwritten.
                if (getCommentsResult(this).value?.status == Status.LOADING) return
                getCommentsResult(this).value = Resource.empty<List<CommentDetailModelV2.Comment>>(null)
            }
        }
    }

    /**
     * Without a control config this returns false.
     */
    override fun isFakeWriteEnable(): Boolean = controlConfig?.comment?.fakeWriteEnable ?: false

    override fun isInputBoxEnable(): Boolean = controlConfig?.comment?.inputBoxEnable ?: false

    fun isTimeDesc(): Boolean { return sort == "TIMEDESC" }

    /**
     * Unlike refresh, this ignores contentDisplayEnable and does not reject an empty episodeId. It
     * continues from the current lastId.
     */
    override fun loadMore() {
        if (episodeId != null) {
            if (getMoreCommentsResult(this).value?.status == Status.LOADING) return
            val test = requestComments()
            test.subscribe(object : Observer<List<CommentDetailModelV2.Comment>> {
                override fun onError(e: Throwable) {
                    getMoreCommentsResult(this@VideoCommentViewModel).value = Resource.error<List<CommentDetailModelV2.Comment>>(e)
                }

                override fun onSubscribe(d: Disposable) {
                    add(d)
                    getMoreCommentsResult(this@VideoCommentViewModel).value = Resource.loading<List<CommentDetailModelV2.Comment>>()
                }

                override fun onNext(t: List<CommentDetailModelV2.Comment>) {
                    // An empty page publishes the empty status and leaves the cursor where it was.
                    if (t.isEmpty()) {
                        getMoreCommentsResult(this@VideoCommentViewModel).value = Resource.empty()
                    } else {
                        getMoreCommentsResult(this@VideoCommentViewModel).value = Resource.success(t)
                    }
                }

                override fun onComplete() {
                }
            })
        } else {
            getMoreCommentsResult(this).value = Resource.error<List<CommentDetailModelV2.Comment>>(Throwable())
        }
    }
}
