/*
 * Template base for fragments. onCreateView inflates the layout from getLayoutResId, then calls
 * bindViews on the new view and then setViews, before returning it. Subclasses collect RxJava
 * subscriptions in the container from getDisposables. That container is created on first use and
 * cleared in onDestroy.
 */
package com.iqiyi.acg.biz.cartoon.common.base;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.reactivex.disposables.CompositeDisposable;

/**
 * fragment基类
 */
public abstract class BaseFragment extends Fragment {
    protected CompositeDisposable disposables;


    protected abstract int getLayoutResId();

    protected abstract void bindViews(View view);

    protected abstract void setViews();

    public CompositeDisposable getDisposables() {
        // The container is created lazily, so a fragment that never subscribes never allocates
        // one.
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        return disposables;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container, false);
        // bindViews runs before setViews so that views are found before they are configured.
        bindViews(view);
        setViews();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clear disposes every added subscription but leaves the container usable. The null check
        // covers fragments that never called getDisposables.
        if (disposables != null) {
            disposables.clear();
        }
    }
}
