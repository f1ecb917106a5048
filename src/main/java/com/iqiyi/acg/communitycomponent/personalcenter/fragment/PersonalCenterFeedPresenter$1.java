/*
 * Observer for a personal feed request that keeps the presenter and the refresh flag it was
 * created with. onSubscribe stores the subscription on the presenter, and completion or error
 * disposes it. Each onNext counts one loaded page and passes the bean to the attached view. Errors
 * are not passed on to the view.
 */
package com.iqiyi.acg.communitycomponent.personalcenter.fragment;

import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.dataloader.beans.PersonalFeedBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class PersonalCenterFeedPresenter$1 implements Observer<PersonalFeedBean> {
    final PersonalCenterFeedPresenter presenter;
    final boolean val$isRefresh;

    PersonalCenterFeedPresenter$1(PersonalCenterFeedPresenter personalCenterFeedPresenter, boolean z) {
        this.presenter = personalCenterFeedPresenter;
        this.val$isRefresh = z ;
    }

    @Override
    public void onComplete() {
        RxUtils.dispose(this.presenter.disposable);
    }

    @Override
    public void onError(Throwable e) {
        RxUtils.dispose(this.presenter.disposable);
    }

    @Override
    public void onSubscribe(Disposable d) {
        this.presenter.disposable = d;
    }

    @Override
    public void onNext(PersonalFeedBean pb) {
        // The counter goes up even when no view is attached to receive the page.
        this.presenter.loadedPages++;
        if (this.presenter.mAcgView != null) {
            ((IPersonalCenterSnsView) this.presenter.mAcgView).onGetPersonalFeeds(this.val$isRefresh, pb);
        }
    }
}
