package org.velreren.basecard.common.viewmodel;

import java.util.List;

import org.velreren.basecard.common.data.ICard;

/**
 * The view models built from one card, with the card they come from.
 */
public interface IViewModelHolder<M extends IViewModel> {

    void addViewModel(M model);

    void addViewModel(M model, int pos);

    void addViewModels(List<M> list);

    void setViewModels(List<M> list);

    void addSubViewModels(List<M> list);

    void setSubViewModels(List<M> list);

    void remove(int pos);

    void remove(M model);

    List<M> getModelList();

    List<M> getSubModelList();

    int getModelSize();

    ICard getCard();

    void onBuildEnd();

    boolean getPingbackCache();

    void setPingbackCache(boolean cache);
}
