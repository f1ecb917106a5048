/*
 * Lays out a card as one large landscape image followed by small landscape image-text rows,
 * building the models itself in onCreateOriginalCardItems from bItems. With has_banner set, item 0
 * becomes a OneHoriBigImageCardModel and each later item up to the shown count gets its own
 * OneHoriSmallImageCardModel; without it, every shown item becomes a small row. The generic hooks
 * give an empty list and a null model.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.OneHoriBigImageCardModel;
import com.velreren.card.viewmodel.OneHoriSmallImageCardModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.BuilderAttachment;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

/**
 * 大图（横） + 图文列表（横）
 */
public class BigImageWithHoriImageListCardBuilder extends AbstractOriginalCardBuilder<_B> {
    private static final IOptCardBuilder instance=new BigImageWithHoriImageListCardBuilder();
    public static IOptCardBuilder getInstance(boolean isSingleton){
        return isSingleton?instance:(new BigImageWithHoriImageListCardBuilder());
    }
    @Override
    protected List<AbstractCardModel> onCreateOriginalCardItems(CardModelHolder cardModelHolder, Card card, CardMode cardMode, BuilderAttachment attachment) {
        List<AbstractCardModel> list;
        // A null card or null or empty bItems gives an immutable empty list, which also keeps
        // subList(0, 1) below in range.
        if (card==null||card.bItems==null||card.bItems.isEmpty())
            return Collections.emptyList();
        list=new ArrayList<>();
        //大横图
        List<_B> items = card.bItems;
        // size is the smaller of card_shownum and the item count: shownum 4 with 6 items gives 4,
        // shownum 8 with 3 items gives 3.
        int size= card.card_shownum <= items.size() ? card.card_shownum:items.size();
        if (card.has_banner){
            // The banner always takes item 0, even when size is 0, and gets a one-item copy of it.
            ArrayList<_B> left = new ArrayList<>(items.subList(0, 1));
            list.add(new OneHoriBigImageCardModel(card.statistics,left,cardModelHolder));
        }
        int start=1;
        if (!card.has_banner){
            start=0;

        }
        // Trace: has_banner, shownum 4, 6 items gives a big image from item 0 and small rows for
        // items 1, 2 and 3, four models in all; without the banner, items 0 to 3 become four small
        // rows. With a banner and size 0 or 1, the loop adds nothing.
        for (int index = start;index<size;index++){
            // Each row model gets its own one-item copy of the list.
            ArrayList<_B> tmp=new ArrayList<>(items.subList(index,index+1));
            list.add(new OneHoriSmallImageCardModel(card.statistics,tmp,cardModelHolder));

        }

        return list;
    }

    @Override
    protected List<_B> getItems(final Card card) {
        // All models come from onCreateOriginalCardItems, so this hook supplies no items.
        return Collections.emptyList();
    }

    @Override
    protected int getCellCount() {
        return 1;
    }

    @Override
    protected AbstractCardModel newModel(final CardModelHolder cardModelHolder, final Card card, final List<_B> list, final int position, final int row, final int rowCount) {
        return null;
    }
}
