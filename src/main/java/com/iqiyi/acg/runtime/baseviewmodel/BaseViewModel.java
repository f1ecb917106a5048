package com.iqiyi.acg.runtime.baseviewmodel;

import androidx.lifecycle.ViewModel;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The pages' view models: the subscriptions a view model adds to mDisposable end with it.
 */
public class BaseViewModel extends ViewModel {

    protected CompositeDisposable mDisposable = new CompositeDisposable();

    @Override
    protected void onCleared() {
        mDisposable.dispose();
        super.onCleared();
    }
}
