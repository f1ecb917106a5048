/*
 * Loads the user's campaign state, publishes it as a Resource through stateLiveData and keeps the
 * last result in activityState for direct reads. When logged out, getData only posts
 * loading(null). A fetch clears activityState and posts loading on subscribe, then posts success
 * or, on a failed call or missing data, error.
 */
package com.iqiyi.acg.comic.creader.pay.refactor.fragment.assets

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.iqiyi.acg.config.PlayerConfigHelper
import com.iqiyi.acg.api.AcgApiFactory
import com.iqiyi.acg.runtime.basemodel.Resource
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils
import com.iqiyi.acg.runtime.baseviewmodel.BaseViewModel
import com.iqiyi.dataloader.apis.ComicApi
import com.iqiyi.dataloader.beans.UserActivityStateBean
import com.iqiyi.acg.runtime.basemodules.UserInfoModule
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class AssetsViewModel : BaseViewModel() {
    /**
     * 活动信息
     */
    var activityState: UserActivityStateBean? = null


    private val mApiCartoonServer by lazy {
        AcgApiFactory.createApi(ComicApi::class.java, PlayerConfigHelper.getPlayerCoreId())
    }

    private val stateLiveData = MutableLiveData<Resource<UserActivityStateBean>>()

    /**
     * The blocking request runs inside Observable.create on the threads set by
     * RxUtils.asyncTransformer; the subscription is passed to add.
     */
    private fun loadActivityState() {
        if (UserInfoModule.isLogin()) {
            Observable.create(ObservableOnSubscribe<UserActivityStateBean> {
                fetchActivityState(this, it)
            }).compose(RxUtils.asyncTransformer())
                .subscribe(object : Observer<UserActivityStateBean> {
                    override fun onSubscribe(d: Disposable) {
                        add(d)
                        // Cleared so no earlier campaign is read while the request is in flight;
                        // it stays null if the request errors.
                        activityState = null
                        stateLiveData.value = Resource.loading()
                    }

                    override fun onNext(t: UserActivityStateBean) {
                        activityState = t
                        stateLiveData.value = Resource.success(activityState)
                    }

                    override fun onError(e: Throwable) {
                        stateLiveData.value = Resource.error(e)
                    }

                    override fun onComplete() {
                    }

                })

        } else {
            stateLiveData.value = Resource.loading(null)
        }
    }

    fun getData() {
        loadActivityState()
    }

    fun getStateLiveData(): LiveData<Resource<UserActivityStateBean>> {
        return stateLiveData
    }

    private fun fetchActivityState(
        model: AssetsViewModel,
        e: ObservableEmitter<UserActivityStateBean>
    ) {
        // An exception thrown by execute() inside Observable.create reaches onError; a null
        // response, body or data becomes an error with a bare Throwable, so the fragment falls
        // back.
        val response =
            model.mApiCartoonServer.getActivityStatus(AcgHttpUtil.getCommonParams()).execute()
        response?.body()?.data?.apply {
            e.onNext(this)
            e.onComplete()
        } ?: apply {
            e.onError(Throwable())
        }
    }

}
