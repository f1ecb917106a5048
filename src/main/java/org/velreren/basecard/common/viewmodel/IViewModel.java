package org.velreren.basecard.common.viewmodel;

import android.view.View;
import android.view.ViewGroup;

import org.velreren.basecard.common.video.player.abs.IVideoDataProvider;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * One item of a card list: it creates its view and view holder and binds its data to them.
 * VH is its view holder, H the helper handed in when binding, P the adapter that shows it.
 */
public interface IViewModel<VH extends BaseViewHolder, H extends IHelper, P> extends IVideoDataProvider {

    IViewModel getPreViewModel();

    IViewModel getNextViewModel();

    void setPreViewModel(IViewModel viewModel);

    void setNextViewModel(IViewModel viewModel);

    View createView(ViewGroup parent);

    @Deprecated
    View onCreateView(ViewGroup parent, ResourcesToolForPlugin resourcesTool);

    VH createViewHolder(P adapter, View view);

    @Deprecated
    VH onCreateViewHolder(View convertView, ResourcesToolForPlugin resourcesTool);

    void bindViewData(P adapter, VH viewHolder, H helper);

    void onBindViewData(VH viewHolder, H helper);

    int getModelType();

    boolean isModelDataChanged();

    void setModelDataChanged(boolean changed);

    void setPosition(int position);

    int getPosition();

    void setVisible(int visible);

    void requestLayout();

    IViewModelHolder getModelHolder();
}
