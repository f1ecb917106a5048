/*
 * Gets a presenter from the subclass when the fragment is created, hands the fragment to it once
 * the view exists, and releases it when the fragment is destroyed.
 */
package com.iqiyi.acg.runtime.base.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.iqiyi.acg.runtime.base.AcgBaseMvpPresenter;
import com.iqiyi.acg.runtime.base.IAcgView;

public abstract class AcgBaseCompatMvpFragment<T extends AcgBaseMvpPresenter> extends AcgBaseCompatFragment implements IAcgView<T> {
    protected T mPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched in onCreate, before any view exists, so it is ready for onViewCreated; a null
        // result just skips both init and release.
        mPresenter = getPresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onRelease();
        }
        // Dropped after release so the fragment no longer holds a presenter that has been torn
        // down.
        mPresenter = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (shouldInitPresenterByParent() && mPresenter != null) {
            mPresenter.onInit(this);
        }
    }

    /**
     * Subclasses return false to call onInit themselves; the base then never calls it.
     */
    public boolean shouldInitPresenterByParent() {
        return true;
    }
}
