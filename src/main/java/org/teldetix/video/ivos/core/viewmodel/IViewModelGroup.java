/*
 * Extends the view model contract with attaching child view models; AbsSection adds each child
 * that builds successfully through addChildViewModel.
 */
package org.teldetix.video.ivos.core.viewmodel;

import androidx.annotation.NonNull;

import org.teldetix.video.ivos.core.data.ViewData;
import org.teldetix.video.ivos.core.viewholder.CoreViewHolder;

public interface IViewModelGroup<D extends ViewData, VH extends CoreViewHolder> extends IViewModel<D, VH> {

    void addChildViewModel(@NonNull IViewModel viewModel);
}
