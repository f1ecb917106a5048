/*
 * Base MVP activity: after the base onCreate it takes the presenter from getPresenter and hands it
 * this view, and after the base onDestroy it releases and drops it.
 */
package com.iqiyi.acg.runtime.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

public abstract class AcgBaseCompatMvpActivity<T extends AcgBaseMvpPresenter> extends AcgBaseCompatActivity implements IAcgView<T> {
    public T mPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPresenter = getPresenter();
        // getPresenter must return non-null, or onInit throws here.
        mPresenter.onInit(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mPresenter != null) {
            mPresenter.onRelease();
            mPresenter = null;
        }
    }
}
