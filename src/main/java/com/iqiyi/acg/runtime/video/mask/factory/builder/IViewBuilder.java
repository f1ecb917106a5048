/*
 * Builds a view into a parent, receives extra data, and is notified on detach.
 */
package com.iqiyi.acg.runtime.video.mask.factory.builder;

import android.view.ViewGroup;

public interface IViewBuilder<T> {
    void attachView(ViewGroup parent);

    void setExpand(T t);

    void onDetached();
}
