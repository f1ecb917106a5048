/*
 * Contract for a view model that binds view data to a view holder, renders it, and reports whether
 * it may show. It also links to a parent and to child view models, and takes an AdEngine to render
 * with.
 */
package com.iqiyi.video.adview.commonverlay.flexbox.impl.viewmodel;

import android.content.Context;

import androidx.annotation.NonNull;

import com.iqiyi.video.adview.flexbox.engine.view.holder.AdViewHolder;
import com.iqiyi.video.adview.flexbox.engine.AdEngine;
import com.iqiyi.video.adview.commonverlay.flexbox.data.base.AdViewData;

import java.util.List;

public interface IAdViewModel<D extends AdViewData, VH extends AdViewHolder> {
    Context getContext();

    void render();

    boolean isBound();

    boolean checkCanShow();

    D getViewData();

    VH getViewHolder();

    void bind(@NonNull D newData, @NonNull VH viewHolder);

    void unbind();

    IAdViewModel getParent();

    void setParent(IAdViewModel parentAdViewModel);

    List<IAdViewModel> getChildViewModelList();

    void setAdEngine(AdEngine adEngine);
}
