/*
 * View model contract that can also accept child view models, which AdViewModelGroup stores and
 * renders after itself.
 */
package com.iqiyi.video.adview.commonverlay.flexbox.impl.viewmodel;

import androidx.annotation.NonNull;

import com.iqiyi.video.adview.flexbox.engine.view.holder.AdViewHolder;
import com.iqiyi.video.adview.commonverlay.flexbox.data.base.AdViewData;

public interface IAdViewModelGroup<D extends AdViewData, VH extends AdViewHolder> extends IAdViewModel<D, VH> {
    void addChildViewModel(@NonNull IAdViewModel childViewModel);
}
