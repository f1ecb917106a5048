/*
 * Loads the vtuber anchor list page by page from the live server API and publishes each result as
 * a Resource in a LiveData that the activity observes. The current LiveData status decides whether
 * a call starts a request at all. A running count of received items, compared against the server's
 * total, decides when the last page has been reached.
 */
package com.iqiyi.acg.comiclive.ui.vtuber.list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.iqiyi.acg.api.AcgApiFactory
import com.iqiyi.acg.config.ServerConfig
import com.iqiyi.acg.runtime.basemodel.Resource
import com.iqiyi.acg.runtime.basemodel.Status
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers
import com.iqiyi.acg.runtime.baseviewmodel.BaseViewModel
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean
import com.iqiyi.dataloader.apis.LiveServerApi
import com.iqiyi.dataloader.beans.live.AnchorListBean
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class VtuberListViewModel : BaseViewModel() {
    private val mServerApi: LiveServerApi = AcgApiFactory.getApi(LiveServerApi::class.java, ServerConfig.getBaseUrl())
    private val mVtuberLiveData: MutableLiveData<Resource<List<AnchorListBean.VtuberBean>>> = MutableLiveData()
    /**
     * pageNo holds the last page requested. It starts at 0, so the first call asks for page 1, and
     * a failure rolls it back so the next call requests the same page again.
     */
    private var pageNo = 0
    private var pageSize = 30
    private var mCount = 0

    fun getVtuberList() {
        // Calls made while a request is LOADING are dropped, and after NOMORE no further page is
        // ever requested.
        if (mVtuberLiveData.value?.status != Status.LOADING && mVtuberLiveData.value?.status != Status.NOMORE) {
            pageNo++
            val parameters = AcgHttpUtil.getCommonParams()

            parameters["pageNo"] = pageNo.toString() + ""

            parameters["pageSize"] = pageSize.toString() + ""
            // mCount is raised in doOnNext, before onNext runs, so onNext compares the total with
            // a count that already includes this page. With a total of 45 and a page size of 30,
            // page 1 gives an mCount of 30 and SUCCESS, and page 2 brings it to 45 and NOMORE.
            mServerApi.getAnchorList(parameters).compose(RxTransformers.defaultTransformer()).map(ComicServerBean<AnchorListBean>::data).doOnNext(Consumer { anchorListBean ->
                mCount += anchorListBean.contents?.size ?: 0
            }).subscribe(object : Observer<AnchorListBean> {
                override fun onError(e: Throwable) {
                    // A failed first page becomes ERROR. A failed later page posts null, which
                    // lets the next call pass the guard.
                    if (pageNo == 1) {
                        mVtuberLiveData.value = Resource.error(e)
                    } else {
                        mVtuberLiveData.value = null
                    }
                    pageNo--
                }

                override fun onSubscribe(d: Disposable) {
                    add(d)
                    // Posting LOADING here is what makes the guard drop any overlapping calls.
                    mVtuberLiveData.value = Resource.loading()
                }

                override fun onNext(anchorListBean: AnchorListBean) {
                    // Only an empty first page counts as EMPTY; an empty later page falls through
                    // to the total check.
                    mVtuberLiveData.value = if ((anchorListBean.contents == null || anchorListBean.contents.isEmpty()) && pageNo == 1) {
                        Resource.empty()
                    } else if (anchorListBean.total <= mCount) {
                        Resource.noMore(anchorListBean.contents)
                    } else {
                        Resource.success(anchorListBean.contents)
                    }
                }

                override fun onComplete() {

                }
            })
        } else if (mVtuberLiveData.value?.status == Status.NOMORE) {
            // Stops the load-more footer again without adding rows; the guard stays in effect.
            mVtuberLiveData.value = Resource.noMore()
        }
    }

    fun getVtuberLiveData(): LiveData<Resource<List<AnchorListBean.VtuberBean>>> {
        return mVtuberLiveData
    }
}
