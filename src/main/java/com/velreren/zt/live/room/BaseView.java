/*
 * Generic interface whose implementers are handed an object of type T through setPresenter.
 */
package com.velreren.zt.live.room;

public interface BaseView<T> {

    void setPresenter(T presenter);

}
