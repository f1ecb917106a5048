package org.velreren.basecard.common.viewmodel;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The view holder of a card list item: the adapter P that shows it, the view model bound to it
 * last, and the view type it was created for. It hears the page's lifecycle events.
 */
public abstract class BaseViewHolder<P> extends RecyclerView.ViewHolder implements IViewHolder, ILifecycleListener {

    private IViewModel mViewModel;
    private int mViewType;
    /** The item's position in the page's list, set by the adapter at each bind; -1 until then. */
    private int mListPosition = -1;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract P getAdapter();

    public void setViewModel(IViewModel viewModel) {
        mViewModel = viewModel;
    }

    public IViewModel getViewModel() {
        return mViewModel;
    }

    public void setListPosition(int listPosition) {
        mListPosition = listPosition;
    }

    public int getListPosition() {
        return mListPosition;
    }

    public void setViewType(int viewType) {
        mViewType = viewType;
    }

    @Override
    public int getViewType() {
        return mViewType;
    }

    @Override
    public void onEvent(LifecycleEvent event) {
    }
}
