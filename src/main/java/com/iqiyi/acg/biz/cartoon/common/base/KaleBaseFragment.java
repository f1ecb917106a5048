/*
 * Template for fragments: onCreateView inflates the subclass's layout without attaching it, then
 * calls initViews with it and then initData, so data loading can use views already found.
 * onDestroy disposes the shared CompositeDisposable when a subclass has assigned it.
 */
package com.iqiyi.acg.biz.cartoon.common.base;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;

import io.reactivex.disposables.CompositeDisposable;

public abstract class KaleBaseFragment extends AcgBaseCompatFragment {
    /**
     * Null until a subclass assigns it; nothing in this class creates it.
     */
    protected CompositeDisposable disposables;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(getLayoutId(), container, false);
        initViews(contentView);
        initData();
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposables != null){
            disposables.dispose();
        }
    }

    protected abstract void initViews(View contentView);

    protected abstract int getLayoutId();

    protected abstract void initData();
}
