package org.teldetix.video.ivos.core.viewmodel;

import androidx.annotation.NonNull;

import java.util.List;

import org.teldetix.video.ivos.core.IVOSContext;
import org.teldetix.video.ivos.core.data.ViewData;
import org.teldetix.video.ivos.core.section.ISection;
import org.teldetix.video.ivos.core.viewholder.CoreViewHolder;

/**
 * Binds one ViewData to its view holder inside a section. It can form a tree through parent and
 * children.
 */
public interface IViewModel<D extends ViewData, VH extends CoreViewHolder> {

    /**
     * ViewModel bind viewData viewHolder
     *
     * @param viewData  view data {@link ViewData}
     * @param viewHolder view holder{@link CoreViewHolder}
     * @param section  the section belongs to
     */
    void bind(@NonNull D viewData, @NonNull VH viewHolder, @NonNull ISection section);

    /**
     * Check can section be shown
     *
     * @return true if section can be shown
     */
    boolean checkCanShow();

    IViewModel getParent();

    void setParent(IViewModel parent);

    /**
     * Get Child viewmodel list
     *
     * @return viewModelList
     */
    List<IViewModel> getChildViewModelList();

    IVOSContext getIVOSContext();

    boolean isBound();

    /**
     * ViewModel unbind viewData viewHolder
     */
    void unbind();

    void preload();

    /**
     * Only works after bind. Creates the view through the holder and then calls the render hook.
     */
    void render();


    ISection getSection();

    D getViewData();

    VH getViewHolder();


}
