/*
 * Loads two circle lists in one combined request and passes the pair to the view.
 * getInitCircleList disposes any earlier request first and stores the new subscription in
 * getCircleListDisposable, so only the latest call can update the view. A failure still delivers a
 * pair of two empty lists marked as ended, so the view always gets a result.
 */
package com.iqiyi.acg.communitycomponent.circle.square

import android.content.Context
import com.iqiyi.acg.communitycomponent.circle.IFeedCircleApi
import com.iqiyi.acg.communitycomponent.circle.getCircleCombineList
import com.iqiyi.acg.network.URLConstants
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils
import com.iqiyi.dataloader.beans.feed.CircleVoList
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class FeedCircleHalfPresenter (
    context: Context?,
    rpageSource: String?, rpage: String?
) : AcgBaseMvpModulePresenter<IFeedCircleHalfView>(context, rpageSource, rpage) {

    val api: IFeedCircleApi = IFeedCircleApi.create(URLConstants.BASE_URL_HOME())

    var getCircleListDisposable: Disposable? = null

    fun getInitCircleList() {
        RxUtils.dispose(getCircleListDisposable)
        // Both calls ask for page 1 with 30 items; execute() blocks until each response arrives,
        // and body() may be null.
        getCircleCombineList({
            api.getLatelyViewCircle(getCommonRequestParam(mContext), 1, 30)
                .execute().body()
        }, {
            api.getJoinCircleListByUserWithPage(getCommonRequestParam(mContext), 1, 30)
                .execute().body()
        }).subscribe(object : Observer<Pair<CircleVoList, CircleVoList>> {
            override fun onSubscribe(d: Disposable) {
                getCircleListDisposable = d
            }

            override fun onNext(t: Pair<CircleVoList, CircleVoList>) {
                mAcgView?.onGetCircleVoList(t)
            }

            override fun onError(e: Throwable) {
                mAcgView?.onGetCircleVoList(
                    Pair(
                        CircleVoList(ArrayList(), true),
                        CircleVoList(ArrayList(), true)
                    )
                )
            }

            override fun onComplete() {
            }

        })
    }
}
