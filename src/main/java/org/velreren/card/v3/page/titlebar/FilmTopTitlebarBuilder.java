/*
 * Fills a title layout in a fixed order. The last flattened view model is bound and added first.
 * The remaining models go into a new vertical LinearLayout appended after it, and then each
 * holder's models are bound and added directly to the layout. The models come from the base
 * class's convertViewModel, and binding goes through its createBindViewByModel.
 */
package org.velreren.card.v3.page.titlebar;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.viewmodel.IViewModel;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

public class FilmTopTitlebarBuilder extends TitlebarBuilder {
    public FilmTopTitlebarBuilder(ViewGroup mTitleLayout) {
        super(mTitleLayout);
    }

    @Override
    protected void fillLayout(List<CardModelHolder> cardModelHolderList, ViewGroup mTitleLayout, ICardAdapter cardAdapter) {
        List<IViewModel> viewModelList;
        viewModelList = convertViewModel(cardModelHolderList);
        Context context = mTitleLayout.getContext();
        int size = viewModelList.size();
        // With no models, the method returns at once, and buildTabBar has already cleared the
        // layout, so the title layout stays empty.
        if (size == 0) {
            return;
        }
        // the last model goes first, the others into a vertical bar below it
        mTitleLayout.addView(createBindViewByModel(viewModelList.get(size - 1), mTitleLayout, cardAdapter));

        // The bar spans the parent's full width and wraps its height. With exactly one model, the
        // loop below adds nothing and the bar is still appended, empty.
        LinearLayout toolBar = new LinearLayout(context);
        toolBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout
                .LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        toolBar.setOrientation(LinearLayout.VERTICAL);

        for (int i = 0; i < size - 1; i++) {
            toolBar.addView(createBindViewByModel(viewModelList.get(i), mTitleLayout, cardAdapter));
        }
        // Appended after the last model's view, so the bar sits below it in a vertical parent.
        mTitleLayout.addView(toolBar);

        for (int i = 0; i < cardModelHolderList.size(); i++) {
            CardModelHolder holder = cardModelHolderList.get(i);

            if (CollectionUtils.isNullOrEmpty(holder.getModelList())) continue;

            for (IViewModel viewModel : holder.getModelList()) {
                mTitleLayout.addView(createBindViewByModel(viewModel, mTitleLayout, cardAdapter));
            }
        }
    }
}
