/*
 * View contract that receives its presenter of type T through setPresenter.
 */
package org.velreren.android.video.pay.base;

public interface IBaseView<T> {

    void setPresenter(T presenter);
}
