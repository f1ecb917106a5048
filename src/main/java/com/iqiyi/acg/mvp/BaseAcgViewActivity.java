/*
 * Gets a presenter from the subclass's getPresenter in onCreate and attaches itself as its view,
 * then releases and clears the presenter in onDestroy.
 */
package com.iqiyi.acg.mvp;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseAcgViewActivity<T extends Presenter> extends AppCompatActivity implements AcgView<T> {
    protected T presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getPresenter must not return null here, because attachView is called on the result
        // without a check.
        presenter = getPresenter();
        presenter.attachView(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != presenter) {
            presenter.onRelease();
            presenter = null;
        }
    }
}
