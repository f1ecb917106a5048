package com.iqiyi.acg.mvp;

/**
 * A screen that makes its presenter (BaseAcgViewActivity and BaseAcgViewFragment ask for it once).
 */
public interface AcgView<T extends Presenter> {

    T getPresenter();
}
