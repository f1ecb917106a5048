package com.iqiyi.acg.runtime.baseviewmodel;

import androidx.lifecycle.ViewModel;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * The pages' view models: the subscriptions a view model adds to mDisposable end with it.
 */
public class BaseViewModel extends ViewModel {

    protected CompositeDisposable mDisposable = new CompositeDisposable();

    /** Adds a subscription that ends with this view model. */
    public void add(Disposable disposable) {
        mDisposable.add(disposable);
    }

    /** Disposes a subscription added with add and drops it. */
    public void remove(Disposable disposable) {
        mDisposable.remove(disposable);
    }

    @Override
    protected void onCleared() {
        mDisposable.dispose();
        super.onCleared();
    }
}
