/*
 * Ties a presenter to the fragment lifecycle: it is created in onCreate, attached once the view
 * exists, released when the view is destroyed and dropped in onDestroy.
 */
package com.iqiyi.acg.mvp;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.View;

public abstract class BaseAcgViewFragment<T extends Presenter> extends Fragment implements AcgView<T> {
    protected T presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = getPresenter();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (null != presenter) {
            presenter.attachView(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The release happens here rather than in onDestroy, so when the view is recreated,
        // onViewCreated attaches the same presenter instance again.
        if (null != presenter) {
            presenter.onRelease();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter = null;
    }
}
