package com.iqiyi.qyplayercardview.block.blockmodel;

import org.velreren.basecard.common.data.ICard;
import org.velreren.basecard.common.viewmodel.IViewModel;
import org.velreren.basecard.v3.viewmodelholder.ViewModelHolder;

/** The holder of a group of rows built outside card data (CustomADModel's rows), on its card. */
public abstract class CustomViewModelHolder extends ViewModelHolder<IViewModel> {

    public CustomViewModelHolder(ICard card) {
        super(card);
    }
}
