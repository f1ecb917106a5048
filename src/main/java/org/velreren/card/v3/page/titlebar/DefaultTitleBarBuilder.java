/*
 * Supplies the plain title bar fill, where each view model from the holders becomes one bound view
 * appended to the title layout in list order.
 */
package org.velreren.card.v3.page.titlebar;

import android.view.ViewGroup;

import java.util.List;

import org.velreren.basecard.common.viewmodel.IViewModel;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

public class DefaultTitleBarBuilder extends TitlebarBuilder {
    public DefaultTitleBarBuilder(ViewGroup mTitleLayout) {
        super(mTitleLayout);
    }

    /**
     * Holders with a null or empty model list add nothing, so the layout ends with one child per
     * flattened model.
     */
    @Override
    protected void fillLayout(List<CardModelHolder> cardModelHolderList, ViewGroup mTitleLayout, ICardAdapter cardAdapter) {
        List<IViewModel> mViewModelList;
        mViewModelList = convertViewModel(cardModelHolderList);
        for (IViewModel viewModel : mViewModelList) {
            mTitleLayout.addView(createBindViewByModel(viewModel, mTitleLayout, cardAdapter));
        }

    }
}
