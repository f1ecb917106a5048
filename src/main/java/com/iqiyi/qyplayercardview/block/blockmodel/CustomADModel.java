/*
 * Gives custom rows a base that fits the card view-model interface, with most interface methods
 * returning fixed defaults (type 0, position 0, null neighbours, no video) or doing nothing.
 * Creation runs createViewHolder, buildViewHolder, defaultViewHolder and then newViewHolder, and
 * the new holder is stored as the root view's tag. Binding runs bindViewData and then
 * bindAdapterHolder, which sets the adapter before calling bindViewHolder. Subclasses supply the
 * view in onCreateView, the holder in newViewHolder, the binding in bindViewHolder and a model
 * type in getModelType.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import android.view.View;
import android.view.ViewGroup;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.viewmodel.BaseViewHolder;
import org.velreren.basecard.common.viewmodel.IHelper;
import org.velreren.basecard.common.viewmodel.IViewModel;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodelholder.ViewModelHolder;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public abstract class CustomADModel<VH extends CustomADModel.ViewHolder, H extends ICardHelper, P extends ICardAdapter> implements IViewModel {
    /**
     * Set from outside through setModelHolder and returned by getModelHolder. It is null until
     * then.
     */
    protected CustomViewModelHolder modelHolder;
    /**
     * 根据内容创建相应的ViewHolder.
     *
     * @param adapter 包含了相应数据，可以为空
     * @param rootView 初始化viewHolder的rootView
     * @return 返回ViewHolder
     */
    public VH buildViewHolder(P adapter, View rootView) {
        VH holder = defaultViewHolder(rootView);
        // Tagging links the root view back to its holder.
        rootView.setTag(holder);
        return holder;
    }

    public abstract static class ViewHolder extends AbsViewHolder {

        public ViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
            super(rootView, resourceTool);
        }
    }

    public final void bindAdapterHolder(P adapter, VH viewHolder, H helper) {
        // The adapter is set before binding so bindViewHolder can use it. onBindViewData skips
        // this step.
        viewHolder.setAdapter(adapter);
        bindViewHolder(viewHolder, helper);
    }

    @Override
    public void onBindViewData(BaseViewHolder viewHolder, IHelper iHelper) {
        // The casts are unchecked, so callers must pass this model's own holder and helper types.
        bindViewHolder((VH) viewHolder, (H) iHelper);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(View holderView, ResourcesToolForPlugin resourceTool) {
        return newViewHolder((View) holderView, resourceTool);
    }

    public VH defaultViewHolder(View rootView) {
        // Uses the shared resources tool from CardContext, because buildViewHolder is given none.
        return newViewHolder((View) rootView, CardContext.getResourcesTool());
    }

    @Override
    public void bindViewData(Object adapter, BaseViewHolder viewHolder, IHelper iHelper) {
        bindAdapterHolder((P) adapter, (VH) viewHolder, (H) iHelper);
    }

    @Override
    public BaseViewHolder createViewHolder(Object adapter, View rootView) {
        return buildViewHolder((P) adapter, rootView);
    }

    /**
     * Returns null unless a subclass overrides it, in which case buildViewHolder tags the view
     * with null.
     */
    public VH newViewHolder(View holderView, ResourcesToolForPlugin resourceTool) {return null;}

    public void bindViewHolder(final VH holder, final H helper) {

    }

    @Override
    public View onCreateView(ViewGroup parent, ResourcesToolForPlugin resourceToolForPlugin) {
        // Returns null unless overridden. createView and the one-argument onCreateView both end up
        // here.
        return null;
    }

    public View onCreateView(ViewGroup parent) {
        return onCreateView(parent, CardContext.getResourcesTool());
    }

    /**
     * 该Model在CardAdapter中的Type，用于注册给RecycleView.
     */
    @Override
    public int getModelType() {
        // Zero is the default, and subclasses treat 0 in their cached type fields as not yet
        // assigned.
        return 0;
    }

    @Override
    public boolean isModelDataChanged() {
        return false;
    }

    @Override
    public void setModelDataChanged(boolean b) {
    }

    @Override
    public IViewModel getPreViewModel() {
        return null;
    }

    @Override
    public void setPreViewModel(IViewModel iViewModel) {
    }

    @Override
    public IViewModel getNextViewModel() {
        return null;
    }

    @Override
    public void setNextViewModel(IViewModel iViewModel) {

    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public void setPosition(int i) {
    }

    @Override
    public void setVisible(int i) {

    }

    @Override
    public void requestLayout() {
    }

    @Override
    public boolean hasVideo() {
        return false;
    }

    @Override
    public CardVideoData getVideoData() {
        return null;
    }

    @Override
    public View createView(ViewGroup parent) {
        return onCreateView(parent);
    }

    public void setModelHolder(CustomViewModelHolder modelHolder) {
        this.modelHolder = modelHolder;
    }

    @Override
    public ViewModelHolder getModelHolder() {
        return modelHolder;
    }
}
