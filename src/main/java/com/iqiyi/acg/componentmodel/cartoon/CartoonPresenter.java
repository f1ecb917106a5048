/*
 * Loads cartoon results into a CartoonCallback for a context, with setters for an image index and
 * a title, and clear to reset it.
 */
package com.iqiyi.acg.componentmodel.cartoon;

import android.content.Context;

import androidx.annotation.NonNull;

public interface CartoonPresenter {

    void clear();

    void load(@NonNull Context context, CartoonCallback callback);

    void setOuterImageIndex(int index);

    void setTitle(String title);

}
