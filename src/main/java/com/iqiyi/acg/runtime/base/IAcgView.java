package com.iqiyi.acg.runtime.base;

/**
 * A view of the MVP pairs: it hands out its presenter, which the base activities and fragments
 * create through it and init with the view.
 */
public interface IAcgView<T> {
    T getPresenter();
}
