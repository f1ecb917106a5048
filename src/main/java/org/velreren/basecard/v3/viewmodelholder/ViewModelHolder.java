/*
 * Base for holders that keep a card together with an ordered main list and a sub list of view
 * models. Subclasses decide how models enter the lists. This class supplies removal, read access
 * and size, plus pingback-cache defaults that report nothing cached. Both lists stay null until a
 * subclass creates them, so getModelList and getSubModelList can return null.
 */
package org.velreren.basecard.v3.viewmodelholder;

import java.util.LinkedList;
import java.util.List;

import org.velreren.basecard.common.data.ICard;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.viewmodel.IViewModel;
import org.velreren.basecard.common.viewmodel.IViewModelHolder;

public abstract class ViewModelHolder<M extends IViewModel> implements IViewModelHolder<M> {
    protected ICard mAbsCard;
    protected LinkedList<M> mModelList;
    protected LinkedList<M> mSubModelList;

    public ViewModelHolder(ICard card) {
        mAbsCard = card;
    }

    @Override
    public abstract void addViewModel(M row);

    @Override
    public abstract void addViewModel(M row, int pos);

    @Override
    public abstract void addViewModels(List<M> list);

    @Override
    public abstract void setViewModels(List<M> list);

    @Override
    public abstract void addSubViewModels(List<M> list);

    @Override
    public void remove(int pos) {
        // Removal happens only when CollectionUtils.moreThanSize accepts pos; otherwise the list
        // is left untouched.
        if (CollectionUtils.moreThanSize(mModelList, pos)) {
            mModelList.remove(pos);
        }
    }

    @Override
    public void remove(M model) {
        if (!CollectionUtils.isNullOrEmpty(mModelList)) {
            // Removes the first element equal to model; a model not in the list is ignored.
            mModelList.remove(model);
        }
    }

    @Override
    public abstract void setSubViewModels(List<M> list);

    @Override
    public List<M> getModelList() {
        return mModelList;
    }

    @Override
    public List<M> getSubModelList() {
        return mSubModelList;
    }

    @Override
    public int getModelSize() {
        // Returns 0 for both a null list and an empty one.
        return CollectionUtils.isNullOrEmpty(mModelList) ? 0 : mModelList.size();
    }

    @Override
    public ICard getCard() {
        return mAbsCard;
    }

    @Override
    public void onBuildEnd() {
    }

    /**
     * 父类来提供默认实现
     **/
    @Override
    public boolean getPingbackCache() {
        return false;
    }

    /**
     * Does nothing, so holders that do not override it never record pingback state.
     */
    @Override
    public void setPingbackCache(boolean cache) {
    }
}
