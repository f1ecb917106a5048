package org.velreren.basecard.common.viewmodel;

/**
 * A view holder as the recycle pools of pagers keep it: by its view type.
 */
public interface IViewHolder {

    int getViewType();
}
