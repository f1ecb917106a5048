/*
 * Loads the replies under one comment page by page and publishes them through two LiveData
 * streams, one for refresh and one for load-more. Both go through fetchComments, which shares the
 * paging cursor lastId and the totalCount field. Refresh resets the cursor, and each load-more
 * continues from the last reply id of the previous page. Setting controlConfig starts a refresh,
 * so comment should already be set. Each stream ignores a new request while it is still LOADING.
 */
package com.iqiyi.acg.commentcomponent.ui.detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.iqiyi.acg.componentmodel.control.ControlConfig
import com.iqiyi.acg.runtime.basemodel.Resource
import com.iqiyi.acg.runtime.basemodel.Status
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers
import com.iqiyi.dataloader.beans.comment.CommentDetailModelV2

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class CommentDetailViewModel : CommentViewModel() {
    var episodeId: String? = null
    /**
     * Paging cursor, holding the id of the last reply in the most recent page; it is sent as the
     * lastId parameter whenever it is non-null.
     */
    private var lastId: String?= null
    /**
     * Overwritten from each successful response, so it reflects the server's latest total.
     */
    var totalCount = 0
    var comment: CommentDetailModelV2.Comment? = null
    var replyComment: CommentDetailModelV2.Comment? = null
    /**
     * Assigning runs refresh() at once; if comment has no id yet, the refresh stream gets an error
     * instead of data.
     */
    var controlConfig: ControlConfig? = null
        set(value) {
            field = value
            refresh()
        }


    private val refreshLiveData = MutableLiveData<Resource<List<CommentDetailModelV2.Comment>>>()

    private val loadMoreLiveData = MutableLiveData<Resource<List<CommentDetailModelV2.Comment>>>()

    /**
     * Adds contentId, page size, cursor and the two zero flags to the common parameters, calls
     * getReplyList and applies the async transformer. After each response it stores totalCount,
     * unwraps the comments list and advances the cursor.
     */
    private fun fetchComments(): Observable<List<CommentDetailModelV2.Comment>> {
        return AcgHttpUtil.getCommonParams().also {
            it["contentId"] = comment?.id
            it["pageSize"] = "20"
            // After a refresh the cursor is the empty string rather than null, so lastId is still
            // sent, with an empty value.
            lastId?.let { id ->
                it["lastId"] = id
            }
            it["needRecommend"] = "0"
            it["needRoot"] = "0"
        }.let {
            AcgHttpUtil.callForData(getApi().getReplyList(it))
        }.compose(RxTransformers.asyncTransformer()).doOnNext {
            if (it != null) {
                totalCount = it.totalCount
            }
        }.map {
            it.comments
        }.doOnNext {
            // A null or empty page sets the cursor to null, so the next request omits lastId.
            lastId = it?.lastOrNull()?.id
        }
    }


    fun getRefreshLiveData(): LiveData<Resource<List<CommentDetailModelV2.Comment>>> {
        return refreshLiveData
    }

    fun getLoadMoreLiveData(): LiveData<Resource<List<CommentDetailModelV2.Comment>>> {
        return loadMoreLiveData
    }

    override fun isFakeWriteEnable(): Boolean {
        // With no config this defaults to true, while the input box defaults to false.
        return controlConfig?.comment?.fakeWriteEnable ?: true
    }

    override fun isInputBoxEnable() = controlConfig?.comment?.inputBoxEnable ?: false

    override fun loadMore() {
        if (loadMoreLiveData.value?.status == Status.LOADING) {
            return
        }
        // Posts an error instead of requesting replies without a contentId.
        if (comment?.id == null) {
            loadMoreLiveData.value = Resource.error(NullPointerException())
            return
        }
        fetchComments().subscribe(object : Observer<List<CommentDetailModelV2.Comment>> {
            override fun onComplete() {

            }

            override fun onSubscribe(d: Disposable) {
                // Hands the subscription to add and marks the stream as loading before any page
                // arrives.
                add(d)
                loadMoreLiveData.value = Resource.loading(null)
            }

            override fun onNext(t: List<CommentDetailModelV2.Comment>) {
                // For example, a page of 20 posts success, 7 posts noMore with those 7, and 0
                // posts noMore with no data.
                loadMoreLiveData.value =
                        when {
                            // A page of 20 or more is a success, as more may follow. Fewer
                            // marks the list all loaded (no more). The threshold matches
                            // pageSize.
                            t.isEmpty() -> Resource.noMore()
                            //full page
                            t.size >= 20 -> Resource.success(t)
                            else -> Resource.noMore(t)

                        }
            }

            override fun onError(e: Throwable) {
                // The cursor is not moved on error, because doOnNext does not run, so a retry asks
                // for the same page.
                loadMoreLiveData.value = Resource.error(e)
            }

        })
    }

    override fun refresh() {
        if (refreshLiveData.value?.status == Status.LOADING) {
            return
        }
        // Resets the cursor before the id check, so the next fetch starts again from the first
        // page.
        lastId = ""
        // Unlike loadMore, an empty id is rejected here as well as a null one.
        if(comment?.id.isNullOrEmpty()){
            refreshLiveData.value = Resource.error(NullPointerException())
            return
        }
        // Only an explicit true fetches; a missing config or a false flag posts noMore(null),
        // which ends paging without showing replies.
        if(controlConfig?.comment?.contentDisplayEnable == true) {
            fetchComments().subscribe(object : Observer<List<CommentDetailModelV2.Comment>> {
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {
                    add(d)
                    refreshLiveData.value = Resource.loading(null)
                }

                override fun onNext(fromRemote: List<CommentDetailModelV2.Comment>) {
                    // Uses the same page-size rule as loadMore: a full page is success, a short
                    // page is noMore with its items, and an empty page is noMore with no data.
                    refreshLiveData.value =
                            when {
                                fromRemote.isEmpty() -> Resource.noMore()
                                //full page
                                fromRemote.size >= 20 -> Resource.success(fromRemote)
                                else -> Resource.noMore(fromRemote)

                            }

                }

                override fun onError(e: Throwable) {
                    refreshLiveData.value = Resource.error(e)
                }

            })
        } else {
            refreshLiveData.value = Resource.noMore(null)
        }
    }

}
