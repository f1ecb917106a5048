/*
 * Contract each right-panel view fulfils, typed by the presenter it is given.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right;

public interface IRightPanelCommonView<T> {
    void hideView();

    void initView();

    void setPresenter(T t);

    void updateView();
}
