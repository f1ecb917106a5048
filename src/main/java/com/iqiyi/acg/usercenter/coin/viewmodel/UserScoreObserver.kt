/*
 * Mirrors a user score request into the view model's userScoreState, setting loading on subscribe,
 * success on each value and error on failure, while tracking the subscription in
 * userScoreDisposable.
 */
package com.iqiyi.acg.usercenter.coin.viewmodel

import com.iqiyi.acg.runtime.basemodel.Resource
import com.iqiyi.dataloader.beans.coin.UserScoreInfo
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class UserScoreObserver(private val viewModel: EnergyStoreViewModel) : Observer<UserScoreInfo> {

    override fun onSubscribe(d: Disposable) {
        viewModel.userScoreDisposable = d
        viewModel.add(viewModel.userScoreDisposable)

        viewModel.userScoreState.value = Resource.loading()
    }

    override fun onNext(t: UserScoreInfo) {
        viewModel.userScoreState.value = Resource.success(t)
    }

    override fun onError(e: Throwable) {
        // As in the view model's loaders, the disposable is passed to remove only on error.
        viewModel.remove(viewModel.userScoreDisposable)
        viewModel.userScoreState.setValue(Resource.error(e))
    }

    override fun onComplete() {
    }
}
