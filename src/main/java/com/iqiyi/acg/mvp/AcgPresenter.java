package com.iqiyi.acg.mvp;

/**
 * A presenter that holds its view while attached and lets it go on release.
 */
public class AcgPresenter implements Presenter {

    protected AcgView view;

    @Override
    public void attachView(AcgView view) {
        this.view = view;
    }

    @Override
    public void onRelease() {
        view = null;
    }
}
