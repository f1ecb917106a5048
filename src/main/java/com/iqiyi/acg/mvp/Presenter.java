package com.iqiyi.acg.mvp;

/**
 * A screen's presenter: attached to its view once the view exists, released with it.
 */
public interface Presenter {

    void attachView(AcgView view);

    void onRelease();
}
